package com.braromex.libs.gsbuilder;

public final class R {
    public static final class drawable {
        public static final int ic_action_search=0x7f02002f;
        public static final int ic_launcher=0x7f020030;
    }
    public static final class id {
        public static final int menu_settings=0x7f08002a;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class menu {
        public static final int activity_main=0x7f0a0000;
    }
    public static final class string {
        public static final int app_name=0x7f06002c;
        public static final int hello_world=0x7f06002d;
        public static final int menu_settings=0x7f06002e;
        public static final int title_activity_main=0x7f06002f;
    }
    public static final class style {
        public static final int AppTheme=0x7f050005;
    }
}
