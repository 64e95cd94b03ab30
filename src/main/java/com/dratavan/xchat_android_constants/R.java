package com.dratavan.xchat_android_constants;

public final class R {
    public static final class string {
        public static final int app_name = 2131296293;
    }
}
