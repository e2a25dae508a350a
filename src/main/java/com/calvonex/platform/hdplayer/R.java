package com.calvonex.platform.hdplayer;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int ic_launcher = 2131165437;
        public static final int exo_pause = 2131165404;
        public static final int exo_play = 2131165405;
        public static final int ic_music_note_black_24dp = 2131165442;

        private drawable() {}
    }
    public static final class layout {
        public static final int notification = 2131362140;

        private layout() {}
    }
    public static final class id {
        /**
         * Layout ID.
         */
        public static final int layout = 2131231294;
        /**
         * Image id.
         */
        public static final int img = 2131231134;
        /**
         * Title id.
         */
        public static final int title = 2131231804;
        /**
         * Position id.
         */
        public static final int position = 2131231478;
        /**
         * Play/pause button id.
         */
        public static final int imgbtn_playstatus = 2131231164;

        private id() {}
    }
    public static final class string {
        /**
         * Application name.
         */
        public static final int app_name = 2131689587;

        private string() {}
    }
}
