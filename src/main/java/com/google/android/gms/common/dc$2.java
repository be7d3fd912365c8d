package com.google.android.gms.common;

final class dc$2 extends bl {
    dc$2(byte[] signature) {
        super(signature);
    }

    @Override
    protected byte[] b() {
        return j.a("");
    }
}
