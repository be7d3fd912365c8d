package com.google.android.gms.common;

final class s$2 extends bl {
    s$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return j.a("");
    }
}
