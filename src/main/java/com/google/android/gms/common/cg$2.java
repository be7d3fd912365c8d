/*
 * BaseKey subclass built like cg$1, with its own override returning Latin-1 encoded string bytes
 * as key bytes.
 */
package com.google.android.gms.common;

final class cg$2 extends BaseKey {
    cg$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getKeyBytes() {
        return ByteCodec.stringToLatin1Bytes("");
    }
}
