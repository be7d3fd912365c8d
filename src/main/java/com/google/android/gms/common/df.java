package com.google.android.gms.common;

final class df {
   static final j[] a = {new df$1(j.a("")), new df$2(j.a(""))};
}
