package com.google.android.gms.plus;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_plusone_medium_off_client = 2131165401;
        public static int ic_plusone_small_off_client = 2131165402;
        public static int ic_plusone_standard_off_client = 2131165403;
        public static int ic_plusone_tall_off_client = 2131165404;

        private drawable() {
        }
    }
}
