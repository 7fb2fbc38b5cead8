package io.seon.androidsdk;

public final class R {

    private R() {}

    public static final class string {

        private string() {}

        public static int app_name = 2131951649;
    }

    public static final class bool {

        private bool() {}

        public static int isTablet = 2131034115;
    }
}
