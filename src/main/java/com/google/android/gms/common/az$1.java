package com.google.android.gms.common;

final class az$1 extends bl {
    az$1(byte[] keyBytes) {
        super(keyBytes);
    }

    @Override
    protected byte[] b() {
        return j.a("");
    }
}
