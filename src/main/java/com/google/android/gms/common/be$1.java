package com.google.android.gms.common;

final class be$1 extends bl {

    be$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return j.a("");
    }
}
