/*
 * Same shape as cl$1: a BaseKey overriding getKeyBytes with a fixed Latin-1 string.
 */
package com.google.android.gms.common;

final class cl$2 extends BaseKey {
    cl$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getKeyBytes() {
        return ByteCodec.stringToLatin1Bytes("");
    }
}
