package com.google.android.gms.common;

final class az {
    static final j[] a = new j[] {new az$1(j.a("")), new az$2(j.a(""))};
}
