/*
 * Defines a BaseKey subtype that passes its constructor bytes up and reports its key as Latin-1
 * encoded string bytes.
 */
package com.google.android.gms.common;

final class cn$1 extends BaseKey {
  cn$1(byte[] launcher) {
    super(launcher);
  }

  @Override
  protected byte[] getKeyBytes() {
    return ByteCodec.stringToLatin1Bytes("");
  }
}
