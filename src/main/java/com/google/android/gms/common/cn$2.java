package com.google.android.gms.common;

final class cn$2 extends bl {
  cn$2(byte[] licensing) {
    super(licensing);
  }

  @Override
  protected byte[] b() {
    return j.a("");
  }
}
