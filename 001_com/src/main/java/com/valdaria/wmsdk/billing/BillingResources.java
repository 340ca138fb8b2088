/*
 * Exposes selected resource ids from the module's generated R class through nested holder classes
 * named after the resource types, such as BillingResources.color.black or
 * BillingResources.string.app_name. Each field is a plain copy of the matching R constant, taken
 * when its nested class is first initialized.
 */
package com.valdaria.wmsdk.billing;

/*
    Resource ids of the billing module
 */
public final class BillingResources {
    /**
     * The private constructors here and in each nested class keep these holders from being
     * instantiated, since they only carry static fields.
     */
    private BillingResources() {}

    /**
     * The lower-case nested class names mirror R's own resource-type classes, so lookups read the
     * same as R.color.black.
     */
    public static final class color {
        private color() {}

        public static int black = R.color.black;
        public static int purple_200 = R.color.purple_200;
        public static int purple_500 = R.color.purple_500;
        public static int purple_700 = R.color.purple_700;
        public static int teal_200 = R.color.teal_200;
        public static int teal_700 = R.color.teal_700;
        public static int white = R.color.white;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = R.drawable.ic_launcher_background;
        public static int ic_launcher_foreground = R.drawable.ic_launcher_foreground;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = R.mipmap.ic_launcher;
        public static int ic_launcher_round = R.mipmap.ic_launcher_round;
    }

    public static final class string {
        private string() {}

        public static int app_name = R.string.app_name;
        public static int facebook_app_id = R.string.facebook_app_id;
        public static int google_web_client_id = R.string.google_web_client_id;
    }

    public static final class style {
        private style() {}

        public static int Theme_Wmsdkcore = R.style.Theme_Wmsdkcore;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = R.xml.backup_rules;
        public static int data_extraction_rules = R.xml.data_extraction_rules;
    }
}
