package com.google.android.gms.common;

final class dc$1 extends bl {
    dc$1(byte[] signature) {
        super(signature);
    }

    @Override
    protected byte[] b() {
        return j.a("");
    }
}
