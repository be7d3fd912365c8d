/*
 * Second BaseKey subclass, built the same way as s$1, returning key bytes converted from its own
 * string literal.
 */
package com.google.android.gms.common;

final class s$2 extends BaseKey {
    s$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getKeyBytes() {
        return ByteCodec.stringToLatin1Bytes("");
    }
}
