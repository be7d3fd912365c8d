/*
 * Defines a static array of ByteCodec entries, each an anonymous BaseKey subclass built from
 * string data converted to Latin-1 bytes.
 */
package com.google.android.gms.common;

final class bv {
    // Two fixed entries, each built from encoded byte data
    static final ByteCodec[] a = {
        new BaseKey(ByteCodec.stringToLatin1Bytes(
            "")){
            @Override
            protected byte[] getKeyBytes() {
                // Key bytes come from a separate conversion here, not from the constructor
                // argument.
                return ByteCodec.stringToLatin1Bytes(
                        "");
            }
        },
        new BaseKey(ByteCodec.stringToLatin1Bytes(
            "")){
            @Override
            protected byte[] getKeyBytes() {
                return ByteCodec.stringToLatin1Bytes(
                        "");
            }
        }
    };
}
