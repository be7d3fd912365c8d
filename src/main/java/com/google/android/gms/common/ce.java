/*
 * Holds a fixed two-entry table of keys, each an anonymous BaseKey built from Latin-1 string bytes
 * and overriding getKeyBytes.
 */
package com.google.android.gms.common;

final class ce {
    static final ByteCodec[] a = new ByteCodec[]{new BaseKey(ByteCodec.stringToLatin1Bytes("")) {
        @Override
        protected byte[] getKeyBytes() {
            return ByteCodec.stringToLatin1Bytes("");
        }
    }, new BaseKey(ByteCodec.stringToLatin1Bytes("")) {
        @Override
        protected byte[] getKeyBytes() {
            return ByteCodec.stringToLatin1Bytes("");
        }
    }};
}
