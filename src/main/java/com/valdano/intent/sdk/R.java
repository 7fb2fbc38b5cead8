package com.valdano.intent.sdk;

public final class R {

    private R() {}

    public static final class id {

        private id() {}

        public static int progressBar = 2131362371;
        public static int fragment_container_core_view = 2131362138;
        public static int webView = 2131362594;
    }

    public static final class layout {

        private layout() {}

        public static int activty_web_payment = 2131558429;
        public static int fragment_web = 2131558454;
    }

    public static final class string {

        private string() {}

        public static int payment_cancel_confirmation = 2131951915;
        public static int yes = 2131952565;
        public static int no = 2131951902;
    }

    public static final class style {

        private style() {}

        public static int phonepeThemeInvisibleCompat = 2132018507;
        public static int CircularProgress = 2132017452;
    }
}
