/*
 * Builds a fixed two-element ByteCodec array once at class load, each entry an anonymous BaseKey
 * given Latin-1 bytes in its constructor and again through its getKeyBytes override.
 */
package com.google.android.gms.common;

final class z {

    static final ByteCodec[] a;

    static {
        ByteCodec[] decoders = new ByteCodec[2];
        decoders[0] = new BaseKey(ByteCodec.stringToLatin1Bytes("")) {
            @Override
            protected byte[] getKeyBytes() {
                return ByteCodec.stringToLatin1Bytes("");
            }
        };
        decoders[1] = new BaseKey(ByteCodec.stringToLatin1Bytes("")) {
            @Override
            protected byte[] getKeyBytes() {
                return ByteCodec.stringToLatin1Bytes("");
            }
        };
        // The static field is assigned only after both slots are filled.
        a = decoders;
    }
}
