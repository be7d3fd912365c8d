package com.google.android.gms.common;

final class cg {
    static final j[] a = new j[]{
            new cg$1(j.a("")),
            new cg$2(j.a(""))
    };
}
