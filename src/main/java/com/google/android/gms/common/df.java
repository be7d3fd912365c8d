/*
 * Static array holding one df$1 and one df$2 instance, both typed as ByteCodec.
 */
package com.google.android.gms.common;

final class df {
   static final ByteCodec[] a = {new df$1(ByteCodec.stringToLatin1Bytes("")), new df$2(ByteCodec.stringToLatin1Bytes(""))};
}
