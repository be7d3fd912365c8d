package com.google.android.gms.common;

final class ar$2 extends bl {
    ar$2(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] b() {
        return j.a("");
    }
}
