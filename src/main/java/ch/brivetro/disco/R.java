package ch.brivetro.disco;

public final class R {

    private R() {
        // Private constructor to hide the implicit one
    }

    public static final class anim {

        public static int fade_in = 2130771996;

        public static int fade_out = 2130771997;

        public static int slide_in = 2130772016;

        public static int slide_out = 2130772017;

        private anim() {
        }
    }

    public static final class drawable {

        public static int bottom_nav_color_selector = 2131165305;

        public static int ic_back = 2131165343;

        public static int ic_bookmarks = 2131165344;

        public static int ic_front = 2131165348;

        public static int ic_launcher_foreground = 2131165350;

        public static int ic_launcher_monochrome = 2131165351;

        public static int ic_logo = 2131165352;

        public static int ic_menu = 2131165356;

        public static int ic_newest = 2131165361;

        public static int ic_notification = 2131165362;

        public static int ic_refresh = 2131165363;

        public static int ic_spinner = 2131165365;

        public static int ic_splash_logo = 2131165366;

        private drawable() {
        }
    }

    public static final class id {

        public static int bottomNavigationView = 2131296354;

        public static int bottomSheetLayout = 2131296355;

        public static int customViewContainer = 2131296406;

        public static int customViewContainer2 = 2131296407;

        public static int errorScreen = 2131296450;

        public static int externalToolbar = 2131296454;

        public static int externalWebView = 2131296455;

        public static int fragmentContainer = 2131296470;

        public static int loadingScreen = 2131296519;

        public static int loggerContainer = 2131296521;

        public static int mainContent = 2131296524;

        public static int swipeRefreshLayout = 2131296718;

        public static int viewPager = 2131296771;

        public static int webView = 2131296780;

        private id() {
        }
    }

    public static final class layout {

        public static int activity_main = 2131492892;

        public static int bottom_sheet_external_web_view = 2131492893;

        public static int dialog_app_not_supported = 2131492912;

        public static int fragment_main = 2131492913;

        public static int fragment_webview = 2131492914;

        private layout() {
        }
    }

    public static final class mipmap {

        public static int ic_launcher = 2131623936;

        public static int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class string {

        public static int app_name = 2131820572;

        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820591;

        public static int comscore_app_name = 2131820610;

        public static int comscore_brand = 2131820611;

        public static int default_web_client_id = 2131820646;

        public static int firebase_database_url = 2131820659;

        public static int gcm_defaultSenderId = 2131820660;

        public static int google_api_key = 2131820661;

        public static int google_app_id = 2131820662;

        public static int google_crash_reporting_api_key = 2131820663;

        public static int google_storage_bucket = 2131820664;

        public static int host_domain = 2131820666;

        public static int notification_channel_id = 2131820771;

        public static int project_id = 2131820779;

        public static int redirect = 2131820782;

        public static int tenant = 2131820800;

        private string() {
        }
    }

    public static final class xml {

        public static int backup_rules = 2132017152;

        public static int data_extraction_rules = 2132017153;

        public static int file_paths = 2132017154;

        public static int network_security_config = 2132017157;

        public static int remote_config_defaults = 2132017158;

        private xml() {
        }
    }
}
