package com.google.android.gms.common;

final class be {

    static final j[] a = new j[2];

    static {
        a[0] = new be$1(j.a(""));
        a[1] = new be$2(j.a(""));
    }
}
