package com.demo.upimesh;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 0x7f020004;
    }

    public static final class font {
        private font() {}

        public static int barlow_bold = 0x7f050000;
        public static int barlow_medium = 0x7f050001;
        public static int barlow_regular = 0x7f050002;
        public static int barlow_semibold = 0x7f050003;
        public static int barlowcondensed_medium = 0x7f050004;
        public static int barlowcondensed_regular = 0x7f050005;
        public static int barlowcondensed_semibold = 0x7f050006;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f090000;
        public static int ic_launcher_foreground = 0x7f090001;
        public static int ic_launcher_round = 0x7f090002;
    }
}
