/*
 * Defines a second BaseKey subtype that passes its constructor bytes up and reports its key as
 * Latin-1 encoded string bytes.
 */
package com.google.android.gms.common;

final class cn$2 extends BaseKey {
  cn$2(byte[] licensing) {
    super(licensing);
  }

  @Override
  protected byte[] getKeyBytes() {
    return ByteCodec.stringToLatin1Bytes("");
  }
}
