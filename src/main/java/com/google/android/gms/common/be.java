/*
 * Two-entry ByteCodec table, filled once at class load with one be$1 and one be$2.
 */
package com.google.android.gms.common;

final class be {

    static final ByteCodec[] a = new ByteCodec[2];

    static {
        a[0] = new be$1(ByteCodec.stringToLatin1Bytes(""));
        a[1] = new be$2(ByteCodec.stringToLatin1Bytes(""));
    }
}
