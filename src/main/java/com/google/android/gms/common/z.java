package com.google.android.gms.common;

final class z {

    static final j[] a;

    static {
        j[] decoders = new j[2];
        decoders[0] = new bl(j.a("")) {
            @Override
            protected byte[] b() {
                return j.a("");
            }
        };
        decoders[1] = new bl(j.a("")) {
            @Override
            protected byte[] b() {
                return j.a("");
            }
        };
        a = decoders;
    }
}
