package com.google.android.gms.common;

final class az$2 extends bl {
    az$2(byte[] keyBytes) {
        super(keyBytes);
    }

    @Override
    protected byte[] b() {
        return j.a("");
    }
}
