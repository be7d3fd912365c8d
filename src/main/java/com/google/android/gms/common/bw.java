package com.google.android.gms.common;

final class bw {
    static final j[] a;

    static {
        a = new j[]{new bl(j.a("")) {
            @Override
            protected byte[] b() {
                return j.a("");
            }
        }, new bl(j.a("")) {
            @Override
            protected byte[] b() {
                return j.a("");
            }
        }};
    }
}
