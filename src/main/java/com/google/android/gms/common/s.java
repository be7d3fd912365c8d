/*
 * Keeps one s$1 and one s$2 instance in a static array, typed as ByteCodec, so BaseKey must be
 * assignable to ByteCodec.
 */
package com.google.android.gms.common;

final class s {
    static final ByteCodec[] a = {new s$1(ByteCodec.stringToLatin1Bytes("")), new s$2(ByteCodec.stringToLatin1Bytes(""))};
}
