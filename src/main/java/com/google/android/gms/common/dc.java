package com.google.android.gms.common;

final class dc {
    static final j[] a;

    static {
        a = new j[]{new dc$1(j.a("")), new dc$2(j.a(""))};
    }
}
