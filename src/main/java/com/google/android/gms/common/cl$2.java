package com.google.android.gms.common;

final class cl$2 extends bl {
    cl$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return j.a("");
    }
}
