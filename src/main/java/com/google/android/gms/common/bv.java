package com.google.android.gms.common;

final class bv {
    // Two fixed entries, each built from encoded byte data
    static final j[] a = {
        new bl(j.a(
            "")){
            @Override
            protected byte[] b() {
                return j.a(
                        "");
            }
        },
        new bl(j.a(
            "")){
            @Override
            protected byte[] b() {
                return j.a(
                        "");
            }
        }
    };
}
