/*
 * BaseKey subclass whose key bytes come from a fixed Latin-1 string, independent of its
 * constructor bytes.
 */
package com.google.android.gms.common;

final class cl$1 extends BaseKey {
    cl$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getKeyBytes() {
        return ByteCodec.stringToLatin1Bytes("");
    }
}
