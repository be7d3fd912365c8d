/*
 * Passes its signature up to BaseKey and supplies key bytes by Latin-1 encoding a fixed string
 * through ByteCodec.
 */
package com.google.android.gms.common;

final class dc$2 extends BaseKey {
    dc$2(byte[] signature) {
        super(signature);
    }

    @Override
    protected byte[] getKeyBytes() {
        return ByteCodec.stringToLatin1Bytes("");
    }
}
