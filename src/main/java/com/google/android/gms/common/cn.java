/*
 * Holds one shared static table of both BaseKey subtypes, each built from Latin-1 encoded bytes.
 */
package com.google.android.gms.common;

final class cn {
  static final ByteCodec[] a =
      new ByteCodec[] {
        new cn$1(ByteCodec.stringToLatin1Bytes("")),
        new cn$2(ByteCodec.stringToLatin1Bytes("")),
      };
}
