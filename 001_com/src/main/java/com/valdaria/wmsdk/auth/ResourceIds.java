package com.valdaria.wmsdk.auth;

/**
 * Resource ids of the auth module that the device screens read by type group. Each field is copied
 * from R when its nested class initializes.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class string {

        private string() {
        }

        public static int device_delete_blocked_title_main = R.string.device_delete_blocked_title_main;
        public static int device_delete_blocked_title_sub = R.string.device_delete_blocked_title_sub;
        public static int device_registration_input_field_count_max = R.string.device_registration_input_field_count_max;
        public static int device_registration_list_title_main = R.string.device_registration_list_title_main;
        public static int device_registration_list_total_devices = R.string.device_registration_list_total_devices;
        public static int device_registration_mypage = R.string.device_registration_mypage;
        public static int device_rename_title_main = R.string.device_rename_title_main;
        public static int device_rename_title_sub = R.string.device_rename_title_sub;
    }
}
