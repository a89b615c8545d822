package com.google.example.games.basegameutils;

/**
 * Holds int constants only; every value starts with 0x7f08 and no two fields share one.
 */
public final class R {

    public final static class string {
        // 本地化字符串
        public static final int status_bar_notification_info_overflow = 0x7f08002b;

        public static final int search_menu_title = 0x7f08002a;

        /**
         * Declaration order here does not follow the numeric order of the values and has no effect
         * on them.
         */
        public static final int abc_capital_off = 0x7f080006;
        public static final int abc_capital_on = 0x7f080007;
        public static final int abc_font_family_body_1_material = 0x7f08002c;
        public static final int abc_font_family_body_2_material = 0x7f08002d;
        public static final int abc_font_family_button_material = 0x7f08002e;
        public static final int abc_font_family_caption_material = 0x7f08002f;
        public static final int abc_font_family_display_1_material = 0x7f080030;
        public static final int abc_font_family_display_2_material = 0x7f080031;
        public static final int abc_font_family_display_3_material = 0x7f080032;
        public static final int abc_font_family_display_4_material = 0x7f080033;
        public static final int abc_font_family_headline_material = 0x7f080034;
        public static final int abc_font_family_menu_material = 0x7f080035;
        public static final int abc_font_family_subhead_material = 0x7f080036;
        public static final int abc_font_family_title_material = 0x7f080037;
        public static final int abc_toolbar_collapse_description = 0x7f080010;
        public static final int abc_search_hint = 0x7f080008;
        public static final int abc_searchview_description_clear = 0x7f080009;
        public static final int abc_searchview_description_query = 0x7f08000a;
        public static final int abc_searchview_description_search = 0x7f08000b;
        public static final int abc_searchview_description_submit = 0x7f08000c;
        public static final int abc_searchview_description_voice = 0x7f08000d;
        public static final int abc_shareactionprovider_share_with_application = 0x7f08000f;
        public static final int abc_shareactionprovider_share_with = 0x7f08000e;
        public static final int abc_action_bar_home_description = 0x7f080000;
        public static final int abc_action_bar_up_description = 0x7f080001;
        public static final int abc_action_menu_overflow_description = 0x7f080002;
        public static final int abc_action_mode_done = 0x7f080003;
        public static final int abc_activity_chooser_view_see_all = 0x7f080004;
        public static final int abc_activitychooserview_choose_application = 0x7f080005;

        // common_google_play_services_resources
        public static final int common_google_play_services_notification_ticker = 0x7f080018;
        public static final int common_google_play_services_updating_text = 0x7f08001e;
        public static final int common_signin_button_text_long = 0x7f080022;
        public static final int common_signin_button_text = 0x7f080021;
        public static final int common_google_play_services_unknown_issue = 0x7f080019;
        public static final int common_google_play_services_unsupported_text = 0x7f08001a;
        public static final int common_google_play_services_update_text = 0x7f08001c;
        public static final int common_google_play_services_update_button = 0x7f08001b;
        public static final int common_google_play_services_update_title = 0x7f08001d;
        public static final int common_google_play_services_enable_title = 0x7f080013;
        public static final int common_google_play_services_enable_text = 0x7f080012;
        public static final int common_google_play_services_enable_button = 0x7f080011;
        public static final int common_google_play_services_install_title = 0x7f080016;
        public static final int common_google_play_services_install_text = 0x7f080015;
        public static final int common_google_play_services_install_button = 0x7f080014;
        public static final int common_google_play_services_notification_channel_name = 0x7f080017;
        public static final int common_google_play_services_wear_update_text = 0x7f08001f;
        public static final int common_open_on_phone = 0x7f080020;
        /**
         * Blank final assigned in the static block below, so it cannot serve as a switch case
         * label. Other classes read it at run time rather than inlining it, so a new value reaches
         * them without recompiling.
         */
        public static final int app_misconfigured;
        /**
         * Separate id from sign_in_failed; the two are not interchangeable.
         */
        public static final int gamehelper_sign_in_failed = 0x7f08004f;

        /**
         * Like app_misconfigured, assigned in the static block and read at run time.
         */
        public static final int sign_in_failed;
        /**
         * Assigned in the static block; a switch on ids cannot list this field.
         */
        public static final int license_failed;
        public static final int unknown_error = 0x7f080079;

        // GameHelper string resources
        public static final int gamehelper_app_misconfigured = 0x7f08004d;
        public static final int gamehelper_license_failed = 0x7f08004e;
        public static final int gamehelper_unknown_error = 0x7f080050;

        // Assigned at class initialization, so these are not compile-time constants
        static {
            app_misconfigured = 0x7f08003a;
            license_failed = 0x7f080062;
            sign_in_failed = 0x7f080073;
        }

    }

}
