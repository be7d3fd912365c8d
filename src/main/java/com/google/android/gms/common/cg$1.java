package com.google.android.gms.common;

final class cg$1 extends bl {
    cg$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return j.a("");
    }
}
