/*
 * Subclass of BaseKey that passes constructor bytes to its parent and supplies its key bytes by
 * converting a string literal through ByteCodec.
 */
package com.google.android.gms.common;

final class s$1 extends BaseKey {
    s$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getKeyBytes() {
        return ByteCodec.stringToLatin1Bytes("");
    }
}
