package com.google.android.gms.common;

final class df$2 extends bl {
    df$2(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] b() {
        return j.a("");
    }
}
