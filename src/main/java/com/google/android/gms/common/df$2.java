/*
 * Second BaseKey subclass, built like df$1, with its own getKeyBytes override.
 */
package com.google.android.gms.common;

final class df$2 extends BaseKey {
    df$2(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] getKeyBytes() {
        return ByteCodec.stringToLatin1Bytes("");
    }
}
