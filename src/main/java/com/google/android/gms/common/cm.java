/*
 * Holds a fixed table of two ByteCodec entries, each an anonymous BaseKey subclass whose
 * constructor argument and key bytes both come from Latin-1 encoded string literals.
 */
package com.google.android.gms.common;

final class cm {
    /**
     * Static and package-private, so other classes in this package read entries by index; only the
     * reference is final, not the array slots.
     */
    final static ByteCodec[] a = new ByteCodec[]{
                                                                new BaseKey(ByteCodec.stringToLatin1Bytes("")) {
                                                                    @Override
                                                                    protected byte[] getKeyBytes() {
                                                                        return ByteCodec.stringToLatin1Bytes("");
                                                                    }
                                                                },
                                                                new BaseKey(ByteCodec.stringToLatin1Bytes("")) {
                                                                    @Override
                                                                    protected byte[] getKeyBytes() {
                                                                        return ByteCodec.stringToLatin1Bytes("");
                                                                    }
                                                                }
    };
}
