package com.brasatec.android.sdk.ads;

public final class R {
    
    public static final class raw {
        public static final int iso_4217 = 0x7f0b0000;
    }
}
