package com.nt.tvcastproj;

public final class R {
    private R() {}

    public static final class attr {
        public static final int minTextSize = 2130903852;
        public static final int precision = 2130903963;
        public static final int sizeToFit = 2130904058;

        private attr() {}
    }

    public static final class color {
        public static final int bg_photo_gallery = 2131034145;
        public static final int bg_photo_internet = 2131034146;
        public static final int bg_random_internet = 2131034147;
        public static final int bg_screen_mirror = 2131034148;
        public static final int bg_video_gallery = 2131034149;
        public static final int black = 2131034150;
        public static final int ic_launcher_background = 2131034224;
        public static final int purple_200 = 2131034907;
        public static final int purple_500 = 2131034908;
        public static final int purple_700 = 2131034909;
        public static final int teal_200 = 2131034922;
        public static final int teal_700 = 2131034923;
        public static final int theme_purple = 2131034924;
        public static final int theme_purple_connect = 2131034925;
        public static final int white = 2131034928;

        private color() {}
    }

    public static final class drawable {
        public static final int ad_preferences = 2131165304;
        public static final int add_bg = 2131165305;
        public static final int arrow = 2131165306;
        public static final int back_arrow = 2131165309;
        public static final int background = 2131165310;
        public static final int bgsetting = 2131165311;
        public static final int connect = 2131165344;
        public static final int connect_device_curv_bg = 2131165345;
        public static final int contact = 2131165346;
        public static final int cross = 2131165347;
        public static final int curvebg = 2131165348;
        public static final int curverectangle = 2131165349;
        public static final int dialog_bg = 2131165355;
        public static final int drop_down_arrow = 2131165356;
        public static final int elipitical = 2131165357;
        public static final int elipitical2 = 2131165358;
        public static final int home_icon_shadow = 2131165361;
        public static final int home_icons_rectanglebg = 2131165362;
        public static final int ic_launcher_background = 2131165410;
        public static final int ic_launcher_foreground = 2131165411;
        public static final int ic_spain = 2131165555;
        public static final int ic_usa = 2131165557;
        public static final int imageview = 2131165566;
        public static final int language = 2131165568;
        public static final int language_check = 2131165569;
        public static final int left = 2131165570;
        public static final int pattern = 2131165671;
        public static final int patternsetting = 2131165672;
        public static final int photo_gallery = 2131165673;
        public static final int photo_internet = 2131165674;
        public static final int photos_internet_random = 2131165675;
        public static final int purchase = 2131165676;
        public static final int purchase_home = 2131165677;
        public static final int purchasebg = 2131165678;
        public static final int purchaseright = 2131165679;
        public static final int purchbg2 = 2131165680;
        public static final int right = 2131165681;
        public static final int screen_mirror = 2131165682;
        public static final int setting = 2131165683;
        public static final int share = 2131165684;
        public static final int splash = 2131165685;
        public static final int splash2 = 2131165686;
        public static final int star = 2131165687;
        public static final int video_gallery = 2131165691;
        public static final int whiterleft = 2131165692;

        private drawable() {}
    }

    public static final class id {
        public static final int adPreferencesLayout = 2131230791;
        public static final int advertisement_loader = 2131230795;
        public static final int autofitTextView = 2131230812;
        public static final int autofitTextView10 = 2131230813;
        public static final int autofitTextView19 = 2131230814;
        public static final int autofitTextView2 = 2131230815;
        public static final int autofitTextView3 = 2131230816;
        public static final int autofitTextView4 = 2131230817;
        public static final int autofitTextView5 = 2131230818;
        public static final int autofitTextView6 = 2131230819;
        public static final int autofitTextView7 = 2131230820;
        public static final int autofitTextView8 = 2131230821;
        public static final int autofitTextView9 = 2131230822;
        public static final int backIV = 2131230823;
        public static final int btn_done = 2131230835;
        public static final int cancel = 2131230839;
        public static final int check_english = 2131230852;
        public static final int check_spain = 2131230853;
        public static final int cl_English = 2131230858;
        public static final int cl_Spanish = 2131230859;
        public static final int cl_connectDialog = 2131230860;
        public static final int connectTv = 2131230870;
        public static final int constraint1 = 2131230872;
        public static final int constraint2 = 2131230873;
        public static final int constraint3 = 2131230874;
        public static final int constraint4 = 2131230875;
        public static final int constraint5 = 2131230876;
        public static final int contactLayout = 2131230877;
        public static final int crossIV = 2131230887;
        public static final int crossPIv = 2131230888;
        public static final int cv_English = 2131230893;
        public static final int cv_spain = 2131230894;
        public static final int imageView = 2131230987;
        public static final int imageView10 = 2131230988;
        public static final int imageView11 = 2131230989;
        public static final int imageView12 = 2131230990;
        public static final int imageView13 = 2131230991;
        public static final int imageView16 = 2131230992;
        public static final int imageView17 = 2131230993;
        public static final int imageView18 = 2131230994;
        public static final int imageView20 = 2131230995;
        public static final int imageView21 = 2131230996;
        public static final int imageView22 = 2131230997;
        public static final int imageView3 = 2131230998;
        public static final int imageView8 = 2131230999;
        public static final int image_dropdown = 2131231000;
        public static final int image_language = 2131231001;
        public static final int interPicIv = 2131231006;
        public static final int iv_close = 2131231011;
        public static final int label = 2131231014;
        public static final int languageLayout = 2131231016;
        public static final int linearLayout = 2131231025;
        public static final int linearLayout2 = 2131231026;
        public static final int ll_banner_ironSource = 2131231029;
        public static final int loading_cont = 2131231030;
        public static final int mainConstraint1 = 2131231032;
        public static final int mainConstraint2 = 2131231033;
        public static final int mainConstraint3 = 2131231034;
        public static final int nameET = 2131231150;
        public static final int nextIv = 2131231161;
        public static final int nextTv = 2131231162;
        public static final int photoIv = 2131231202;
        public static final int previousIv = 2131231207;
        public static final int purchaseIV = 2131231211;
        public static final int purchaseLayout = 2131231212;
        public static final int purchaseTv = 2131231213;
        public static final int rateLayout = 2131231215;
        public static final int relativeLayout1 = 2131231218;
        public static final int rl_usa = 2131231226;
        public static final int rndmPicIv = 2131231227;
        public static final int scalallIv = 2131231233;
        public static final int scanIv = 2131231235;
        public static final int search = 2131231242;
        public static final int settingIV = 2131231256;
        public static final int shapeableImageView = 2131231257;
        public static final int shapeableImageView2 = 2131231258;
        public static final int shapeableImageView3 = 2131231259;
        public static final int shapeableImageView4 = 2131231260;
        public static final int shapeableImageView6 = 2131231261;
        public static final int shareLayout = 2131231262;
        public static final int splash_bg = 2131231280;
        public static final int splash_icon = 2131231281;
        public static final int textView = 2131231325;
        public static final int textView10 = 2131231326;
        public static final int textView11 = 2131231327;
        public static final int textView12 = 2131231328;
        public static final int textView15 = 2131231329;
        public static final int textView17 = 2131231330;
        public static final int textView18 = 2131231331;
        public static final int textView2 = 2131231332;
        public static final int textView3 = 2131231333;
        public static final int textView4 = 2131231334;
        public static final int textView6 = 2131231335;
        public static final int textView7 = 2131231336;
        public static final int textView9 = 2131231337;
        public static final int textView_selectedLanguage = 2131231338;
        public static final int title = 2131231349;
        public static final int videoIv = 2131231373;
        public static final int videoView = 2131231374;

        private id() {}
    }

    public static final class layout {
        public static final int activity_home_screen = 2131427356;
        public static final int activity_main = 2131427357;
        public static final int activity_photo = 2131427358;
        public static final int activity_purchase = 2131427359;
        public static final int activity_setting = 2131427360;
        public static final int advertisement_loader = 2131427361;
        public static final int dialog = 2131427378;
        public static final int dialog_select_language = 2131427379;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_foreground = 2131558401;
        public static final int ic_launcher_round = 2131558402;

        private mipmap() {}
    }

    public static final class string {
        public static final int ad_preferences = 2131755035;
        public static final int admob_app_id = 2131755036;
        public static final int app_name = 2131755038;
        public static final int billing_failed = 2131755040;
        public static final int billing_failed_description = 2131755041;
        public static final int cancel = 2131755055;
        public static final int cast = 2131755056;
        public static final int cast_not_available = 2131755058;
        public static final int cast_unlimited_photos = 2131755063;
        public static final int choose_application = 2131755067;
        public static final int com_crashlytics_android_build_id = 2131755069;
        public static final int connect_device = 2131755088;
        public static final int connect_to_internet = 2131755094;
        public static final int connect_your_device_first = 2131755095;
        public static final int contact_us = 2131755096;
        public static final int default_web_client_id = 2131755097;
        public static final int disconnect_device = 2131755099;
        public static final int done = 2131755100;
        public static final int english = 2131755101;
        public static final int failed_fetch_price = 2131755107;
        public static final int firebase_database_url = 2131755108;
        public static final int from_gallery = 2131755109;
        public static final int from_internet = 2131755110;
        public static final int gcm_defaultSenderId = 2131755111;
        public static final int google_api_key = 2131755112;
        public static final int google_app_id = 2131755113;
        public static final int google_crash_reporting_api_key = 2131755114;
        public static final int google_storage_bucket = 2131755115;
        public static final int language = 2131755119;
        public static final int mirroring = 2131755167;
        public static final int next = 2131755255;
        public static final int no_image_found_toast = 2131755256;
        public static final int no_internet = 2131755257;
        public static final int no_internet_desc = 2131755258;
        public static final int not_connect_wifi = 2131755259;
        public static final int ok = 2131755260;
        public static final int one_time_purchase = 2131755261;
        public static final int photos = 2131755267;
        public static final int photos_name = 2131755268;
        public static final int premium = 2131755269;
        public static final int previous = 2131755270;
        public static final int product_not_found = 2131755271;
        public static final int project_id = 2131755272;
        public static final int purchase = 2131755273;
        public static final int purchase_now = 2131755274;
        public static final int random_photos = 2131755275;
        public static final int rate_dialog_message = 2131755276;
        public static final int rate_dialog_title1 = 2131755277;
        public static final int rate_dialog_title2 = 2131755278;
        public static final int rate_us_write_a_review = 2131755279;
        public static final int remind_me_later = 2131755280;
        public static final int remove_ads_for_lifetime = 2131755281;
        public static final int restore_now = 2131755282;
        public static final int retry = 2131755283;
        public static final int screen = 2131755284;
        public static final int screen_mirroring = 2131755285;
        public static final int search = 2131755286;
        public static final int search_device_dialog = 2131755287;
        public static final int search_photo_dialog_error = 2131755289;
        public static final int search_photos_from_internet = 2131755290;
        public static final int select_language = 2131755294;
        public static final int settings = 2131755295;
        public static final int share = 2131755296;
        public static final int shareDialog_msg1 = 2131755297;
        public static final int shareDialog_msg2 = 2131755298;
        public static final int shareDialog_subject = 2131755299;
        public static final int shareDialog_title = 2131755300;
        public static final int something_went_wrong = 2131755303;
        public static final int spanish = 2131755304;
        public static final int storage_permission_toast = 2131755306;
        public static final int tv_connected_to_same_wifi = 2131755307;
        public static final int unable_to_fetch_billing_details = 2131755308;
        public static final int video = 2131755309;
        public static final int videos = 2131755310;

        private string() {}
    }

    public static final class style {
        public static final int Theme_TvCastProj = 2131821191;
        public static final int shadow_round_corner = 2131821694;

        private style() {}
    }

    public static final class styleable {
        public static final int[] AutofitTextView = {2130903852, 2130903963, 2130904058};
        public static final int AutofitTextView_minTextSize = 0;
        public static final int AutofitTextView_precision = 1;
        public static final int AutofitTextView_sizeToFit = 2;

        private styleable() {}
    }
}
