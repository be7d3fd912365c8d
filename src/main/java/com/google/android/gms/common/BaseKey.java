package com.google.android.gms.common;

/** A ByteCodec whose bytes come from getKeyBytes(). */
abstract class BaseKey extends ByteCodec {

    BaseKey(byte[] bytes) {
        super(bytes);
    }

    protected abstract byte[] getKeyBytes();

    @Override
    byte[] getHashBytes() {
        return getKeyBytes();
    }
}
