/*
 * Passes its signature up to BaseKey and supplies key bytes by Latin-1 encoding a fixed string
 * through ByteCodec.
 */
package com.google.android.gms.common;

final class dc$1 extends BaseKey {
    dc$1(byte[] signature) {
        super(signature);
    }

    @Override
    protected byte[] getKeyBytes() {
        return ByteCodec.stringToLatin1Bytes("");
    }
}
