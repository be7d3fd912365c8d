/*
 * Holds one shared static array with one instance of ar$1 at index 0 and one of ar$2 at index 1,
 * typed as ByteCodec.
 */
package com.google.android.gms.common;

final class ar {
    static final ByteCodec[] a = new ByteCodec[]{new ar$1(ByteCodec.stringToLatin1Bytes("")), new ar$2(ByteCodec.stringToLatin1Bytes(""))};
}
