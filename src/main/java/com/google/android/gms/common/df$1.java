package com.google.android.gms.common;

final class df$1 extends bl {
    df$1(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] b() {
        return j.a("");
    }
}
