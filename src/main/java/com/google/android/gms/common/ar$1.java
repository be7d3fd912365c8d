package com.google.android.gms.common;

final class ar$1 extends bl {
    ar$1(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] b() {
        return j.a("");
    }
}
