/*
 * Defines a second BaseKey subclass, built the same way, whose key bytes also come from a fixed
 * string.
 */
package com.google.android.gms.common;

final class ar$2 extends BaseKey {
    ar$2(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] getKeyBytes() {
        return ByteCodec.stringToLatin1Bytes("");
    }
}
