package com.google.android.gms.common;

final class cl {
    static final j[] a = new j[]{new cl$1(j.a("")), new cl$2(j.a(""))};
}
