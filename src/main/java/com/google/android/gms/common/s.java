package com.google.android.gms.common;

final class s {
    static final j[] a = {new s$1(j.a("")), new s$2(j.a(""))};
}
