/*
 * BaseKey subclass whose getKeyBytes override returns a string constant converted to Latin-1
 * bytes.
 */
package com.google.android.gms.common;

final class be$1 extends BaseKey {

    be$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getKeyBytes() {
        return ByteCodec.stringToLatin1Bytes("");
    }
}
