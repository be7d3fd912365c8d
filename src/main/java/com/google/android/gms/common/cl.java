/*
 * Holds one static, shared ByteCodec array containing one cl$1 and one cl$2.
 */
package com.google.android.gms.common;

final class cl {
    static final ByteCodec[] a = new ByteCodec[]{new cl$1(ByteCodec.stringToLatin1Bytes("")), new cl$2(ByteCodec.stringToLatin1Bytes(""))};
}
