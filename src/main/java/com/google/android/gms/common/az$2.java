/*
 * A BaseKey subclass whose getKeyBytes override returns bytes converted from a fixed string
 * literal by ByteCodec.
 */
package com.google.android.gms.common;

final class az$2 extends BaseKey {
    az$2(byte[] keyBytes) {
        super(keyBytes);
    }

    @Override
    protected byte[] getKeyBytes() {
        return ByteCodec.stringToLatin1Bytes("");
    }
}
