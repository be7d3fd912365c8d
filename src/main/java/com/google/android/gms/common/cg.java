/*
 * Holds one static ByteCodec array with a cg$1 and a cg$2, each built from Latin-1 bytes.
 */
package com.google.android.gms.common;

final class cg {
    static final ByteCodec[] a = new ByteCodec[]{
            new cg$1(ByteCodec.stringToLatin1Bytes("")),
            new cg$2(ByteCodec.stringToLatin1Bytes(""))
    };
}
