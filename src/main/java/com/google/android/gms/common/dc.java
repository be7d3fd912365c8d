/*
 * Holds a static table of both BaseKey variants, built once when the class initializes.
 */
package com.google.android.gms.common;

final class dc {
    static final ByteCodec[] a;

    static {
        a = new ByteCodec[]{new dc$1(ByteCodec.stringToLatin1Bytes("")), new dc$2(ByteCodec.stringToLatin1Bytes(""))};
    }
}
