/*
 * BaseKey subclass overriding getKeyBytes to supply bytes from ByteCodec.stringToLatin1Bytes.
 */
package com.google.android.gms.common;

final class df$1 extends BaseKey {
    df$1(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] getKeyBytes() {
        return ByteCodec.stringToLatin1Bytes("");
    }
}
