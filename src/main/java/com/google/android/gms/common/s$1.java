package com.google.android.gms.common;

final class s$1 extends bl {
    s$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return j.a("");
    }
}
