package com.google.android.gms.common;

final class ar {
    static final j[] a = new j[]{new ar$1(j.a("")), new ar$2(j.a(""))};
}
