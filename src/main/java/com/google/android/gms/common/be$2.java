package com.google.android.gms.common;

final class be$2 extends bl {

    be$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return j.a("");
    }
}
