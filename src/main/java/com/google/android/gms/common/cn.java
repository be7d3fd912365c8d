package com.google.android.gms.common;

final class cn {
  static final j[] a =
      new j[] {
        new cn$1(j.a("")),
        new cn$2(j.a("")),
      };
}
