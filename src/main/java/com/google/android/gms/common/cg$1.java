/*
 * BaseKey subclass that passes its constructor bytes to the superclass and returns Latin-1 encoded
 * string bytes as its key.
 */
package com.google.android.gms.common;

final class cg$1 extends BaseKey {
    cg$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getKeyBytes() {
        return ByteCodec.stringToLatin1Bytes("");
    }
}
