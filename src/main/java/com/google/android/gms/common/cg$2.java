package com.google.android.gms.common;

final class cg$2 extends bl {
    cg$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return j.a("");
    }
}
