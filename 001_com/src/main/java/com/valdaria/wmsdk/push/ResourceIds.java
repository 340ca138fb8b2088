/*
 * Lists the integer resource ids the push module's code uses, grouped in nested classes by
 * resource kind: color, drawable, id, layout, string, style and xml. The popup binding takes its
 * layout id and view ids from here. The fields are static ints but not final, so they are not
 * compile-time constants and callers read each value at run time instead of copying it in.
 */
package com.valdaria.wmsdk.push;

public final class ResourceIds {

    /**
     * Private constructors, here and in each nested class, mean none of these holders can be
     * instantiated.
     */
    private ResourceIds() {
    }

    public static final class color {

        private color() {
        }

        public static int background_dimmed = 2131034144;
        public static int black19 = 2131034150;
        public static int gray100 = 2131034255;
        public static int gray900 = 2131034259;
        public static int white = 2131034772;

    }

    public static final class drawable {

        private drawable() {
        }

        public static int black_outline_btn = 2131165272;
        public static int white_outline_btn = 2131165467;

    }

    public static final class id {

        private id() {
        }

        /**
         * These must equal the ids of the views in the popup layout, or bind's lookups find
         * nothing and it throws.
         */
        public static int notification_popup_back = 2131231278;
        public static int notification_popup_btn_no = 2131231279;
        public static int notification_popup_btn_yes = 2131231280;
        public static int notification_popup_container = 2131231281;
        public static int notification_popup_title = 2131231282;

    }

    public static final class layout {

        private layout() {
        }

        public static int activity_notificationsettingpopup = 2131427363;

    }

    public static final class string {

        private string() {
        }

        public static int app_name = 2131689514;
        public static int facebook_app_id = 2131689665;
        public static int google_web_client_id = 2131689676;
        public static int no = 2131689786;
        public static int notification_setting_popup_message = 2131689790;
        public static int yes = 2131689839;

    }

    public static final class style {

        private style() {
        }

        public static int Theme_Wmsdkcore = 2131755635;

    }

    public static final class xml {

        private xml() {
        }

        public static int backup_rules = 2131886081;
        public static int data_extraction_rules = 2131886083;

    }
}
