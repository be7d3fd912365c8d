package com.google.android.gms.common;

final class cn$1 extends bl {
  cn$1(byte[] launcher) {
    super(launcher);
  }

  @Override
  protected byte[] b() {
    return j.a("");
  }
}
