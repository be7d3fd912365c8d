/*
 * Holds one static array containing an az$1 and an az$2 instance, each built from
 * ByteCodec-converted bytes.
 */
package com.google.android.gms.common;

final class az {
    static final ByteCodec[] a = new ByteCodec[] {new az$1(ByteCodec.stringToLatin1Bytes("")), new az$2(ByteCodec.stringToLatin1Bytes(""))};
}
