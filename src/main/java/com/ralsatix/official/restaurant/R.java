package com.ralsatix.official.restaurant;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int launch_background=2131230962;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher=2131755008;
        public static int ic_launcher_background=2131755009;
        public static int ic_launcher_foreground=2131755010;
        public static int ic_launcher_monochrome=2131755011;
    }

    public static final class string {
        private string() {}
        public static int firebase_database_url=2131951732;
        public static int gcm_defaultSenderId=2131951776;
        public static int google_api_key=2131951780;
        public static int google_app_id=2131951781;
        public static int google_crash_reporting_api_key=2131951782;
        public static int google_storage_bucket=2131951783;
        public static int project_id=2131951918;
    }

    public static final class style {
        private style() {}
        public static int LaunchTheme=2132017465;
        public static int NormalTheme=2132017492;
    }
}
