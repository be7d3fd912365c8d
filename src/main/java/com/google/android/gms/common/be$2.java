/*
 * Second BaseKey subclass, built like be$1 and stored at slot 1 of be.a.
 */
package com.google.android.gms.common;

final class be$2 extends BaseKey {

    be$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getKeyBytes() {
        return ByteCodec.stringToLatin1Bytes("");
    }
}
