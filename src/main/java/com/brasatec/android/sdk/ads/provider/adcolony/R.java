package com.brasatec.android.sdk.ads.provider.adcolony;

public final class R {
    
    public static final class attr {
        public static final int ambientEnabled = 2130837545;
        public static final int appTheme = 2130837546;
        public static final int buttonSize = 2130837569;
        public static final int buyButtonAppearance = 2130837574;
        public static final int buyButtonHeight = 2130837575;
        public static final int buyButtonText = 2130837576;
        public static final int buyButtonWidth = 2130837577;
        public static final int cameraBearing = 2130837578;
        public static final int cameraMaxZoomPreference = 2130837579;
        public static final int cameraMinZoomPreference = 2130837580;
        public static final int cameraTargetLat = 2130837581;
        public static final int cameraTargetLng = 2130837582;
        public static final int cameraTilt = 2130837583;
        public static final int cameraZoom = 2130837584;
        public static final int circleCrop = 2130837593;
        public static final int colorScheme = 2130837608;
        public static final int environment = 2130837653;
        public static final int fragmentMode = 2130837665;
        public static final int fragmentStyle = 2130837666;
        public static final int imageAspectRatio = 2130837677;
        public static final int imageAspectRatioAdjust = 2130837678;
        public static final int latLngBoundsNorthEastLatitude = 2130837684;
        public static final int latLngBoundsNorthEastLongitude = 2130837685;
        public static final int latLngBoundsSouthWestLatitude = 2130837686;
        public static final int latLngBoundsSouthWestLongitude = 2130837687;
        public static final int liteMode = 2130837700;
        public static final int mapType = 2130837703;
        public static final int maskedWalletDetailsBackground = 2130837704;
        public static final int maskedWalletDetailsButtonBackground = 2130837705;
        public static final int maskedWalletDetailsButtonTextAppearance = 2130837706;
        public static final int maskedWalletDetailsHeaderTextAppearance = 2130837707;
        public static final int maskedWalletDetailsLogoImageType = 2130837708;
        public static final int maskedWalletDetailsLogoTextColor = 2130837709;
        public static final int maskedWalletDetailsTextAppearance = 2130837710;
        public static final int scopeUris = 2130837738;
        public static final int toolbarTextColorStyle = 2130837800;
        public static final int uiCompass = 2130837807;
        public static final int uiMapToolbar = 2130837808;
        public static final int uiRotateGestures = 2130837809;
        public static final int uiScrollGestures = 2130837810;
        public static final int uiTiltGestures = 2130837811;
        public static final int uiZoomControls = 2130837812;
        public static final int uiZoomGestures = 2130837813;
        public static final int useViewLifecycle = 2130837814;
        public static final int windowTransitionStyle = 2130837826;
        public static final int zOrderOnTop = 2130837827;
    }
    
    public static final class style {
        public static final int WalletFragmentDefaultButtonTextAppearance = 2131558698;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131558699;
        public static final int WalletFragmentDefaultDetailsTextAppearance = 2131558700;
        public static final int WalletFragmentDefaultStyle = 2131558701;
    }
    
    public static final class styleable {
        public static final int[] CustomWalletTheme = { 2130837800, 2130837826 };
        public static final int CustomWalletTheme_toolbarTextColorStyle = 0;
        public static final int CustomWalletTheme_windowTransitionStyle = 1;
        public static final int[] LoadingImageView = { 2130837593, 2130837677, 2130837678 };
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] MapAttrs = { 2130837545, 2130837578, 2130837579, 2130837580, 2130837581, 2130837582, 2130837583, 2130837584, 2130837684, 2130837685, 2130837686, 2130837687, 2130837700, 2130837703, 2130837807, 2130837808, 2130837809, 2130837810, 2130837811, 2130837812, 2130837813, 2130837814, 2130837827 };
        public static final int MapAttrs_ambientEnabled = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraMaxZoomPreference = 2;
        public static final int MapAttrs_cameraMinZoomPreference = 3;
        public static final int MapAttrs_cameraTargetLat = 4;
        public static final int MapAttrs_cameraTargetLng = 5;
        public static final int MapAttrs_cameraTilt = 6;
        public static final int MapAttrs_cameraZoom = 7;
        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 8;
        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 9;
        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 10;
        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 11;
        public static final int MapAttrs_liteMode = 12;
        public static final int MapAttrs_mapType = 13;
        public static final int MapAttrs_uiCompass = 14;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 16;
        public static final int MapAttrs_uiScrollGestures = 17;
        public static final int MapAttrs_uiTiltGestures = 18;
        public static final int MapAttrs_uiZoomControls = 19;
        public static final int MapAttrs_uiZoomGestures = 20;
        public static final int MapAttrs_useViewLifecycle = 21;
        public static final int MapAttrs_zOrderOnTop = 22;
        public static final int[] SignInButton = { 2130837569, 2130837608, 2130837738 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] WalletFragmentOptions = { 2130837546, 2130837653, 2130837665, 2130837666 };
        public static final int WalletFragmentOptions_appTheme = 0;
        public static final int WalletFragmentOptions_environment = 1;
        public static final int WalletFragmentOptions_fragmentMode = 2;
        public static final int WalletFragmentOptions_fragmentStyle = 3;
        public static final int[] WalletFragmentStyle = { 2130837574, 2130837575, 2130837576, 2130837577, 2130837704, 2130837705, 2130837706, 2130837707, 2130837708, 2130837709, 2130837710 };
        public static final int WalletFragmentStyle_buyButtonAppearance = 0;
        public static final int WalletFragmentStyle_buyButtonHeight = 1;
        public static final int WalletFragmentStyle_buyButtonText = 2;
        public static final int WalletFragmentStyle_buyButtonWidth = 3;
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 4;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 5;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 6;
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 7;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 8;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 10;
    }
    
    public static final class layout {
        public static final int wallet_test_layout = 2131296313;
    }
    
    public static final class id {
        public static final int adjust_height = 2131165211;
        public static final int adjust_width = 2131165212;
        public static final int android_pay = 2131165215;
        public static final int android_pay_dark = 2131165216;
        public static final int android_pay_light = 2131165217;
        public static final int android_pay_light_with_border = 2131165218;
        public static final int auto = 2131165220;
        public static final int book_now = 2131165224;
        public static final int button = 2131165227;
        public static final int buyButton = 2131165229;
        public static final int buy_now = 2131165230;
        public static final int buy_with = 2131165231;
        public static final int buy_with_google = 2131165232;
        public static final int center = 2131165235;
        public static final int classic = 2131165238;
        public static final int dark = 2131165254;
        public static final int donate_with = 2131165259;
        public static final int donate_with_google = 2131165260;
        public static final int google_wallet_classic = 2131165267;
        public static final int google_wallet_grayscale = 2131165268;
        public static final int google_wallet_monochrome = 2131165269;
        public static final int grayscale = 2131165270;
        public static final int holo_dark = 2131165271;
        public static final int holo_light = 2131165272;
        public static final int hybrid = 2131165275;
        public static final int icon_only = 2131165278;
        public static final int light = 2131165286;
        public static final int logo_only = 2131165291;
        public static final int match_parent = 2131165292;
        public static final int monochrome = 2131165297;
        public static final int none = 2131165301;
        public static final int normal = 2131165302;
        public static final int production = 2131165309;
        public static final int radio = 2131165313;
        public static final int sandbox = 2131165317;
        public static final int satellite = 2131165318;
        public static final int selectionDetails = 2131165334;
        public static final int slide = 2131165339;
        public static final int standard = 2131165346;
        public static final int strict_sandbox = 2131165348;
        public static final int terrain = 2131165353;
        public static final int test = 2131165354;
        public static final int text = 2131165355;
        public static final int text2 = 2131165356;
        public static final int wide = 2131165369;
        public static final int wrap_content = 2131165371;
    }
    
    public static final class drawable {
        public static final int common_full_open_on_phone = 2131099759;
        public static final int common_google_signin_btn_icon_dark = 2131099760;
        public static final int common_google_signin_btn_icon_dark_focused = 2131099761;
        public static final int common_google_signin_btn_icon_dark_normal = 2131099762;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131099763;
        public static final int common_google_signin_btn_icon_disabled = 2131099764;
        public static final int common_google_signin_btn_icon_light = 2131099765;
        public static final int common_google_signin_btn_icon_light_focused = 2131099766;
        public static final int common_google_signin_btn_icon_light_normal = 2131099767;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131099768;
        public static final int common_google_signin_btn_text_dark = 2131099769;
        public static final int common_google_signin_btn_text_dark_focused = 2131099770;
        public static final int common_google_signin_btn_text_dark_normal = 2131099771;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131099772;
        public static final int common_google_signin_btn_text_disabled = 2131099773;
        public static final int common_google_signin_btn_text_light = 2131099774;
        public static final int common_google_signin_btn_text_light_focused = 2131099775;
        public static final int common_google_signin_btn_text_light_normal = 2131099776;
        public static final int common_google_signin_btn_text_light_normal_background = 2131099777;
        public static final int googleg_disabled_color_18 = 2131099778;
        public static final int googleg_standard_color_18 = 2131099779;
    }
    
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2130968639;
        public static final int common_google_signin_btn_text_dark_default = 2130968640;
        public static final int common_google_signin_btn_text_dark_disabled = 2130968641;
        public static final int common_google_signin_btn_text_dark_focused = 2130968642;
        public static final int common_google_signin_btn_text_dark_pressed = 2130968643;
        public static final int common_google_signin_btn_text_light = 2130968644;
        public static final int common_google_signin_btn_text_light_default = 2130968645;
        public static final int common_google_signin_btn_text_light_disabled = 2130968646;
        public static final int common_google_signin_btn_text_light_focused = 2130968647;
        public static final int common_google_signin_btn_text_light_pressed = 2130968648;
        public static final int common_google_signin_btn_tint = 2130968649;
        public static final int wallet_bright_foreground_disabled_holo_light = 2130968697;
        public static final int wallet_bright_foreground_holo_dark = 2130968698;
        public static final int wallet_bright_foreground_holo_light = 2130968699;
        public static final int wallet_dim_foreground_disabled_holo_dark = 2130968700;
        public static final int wallet_dim_foreground_holo_dark = 2130968701;
        public static final int wallet_highlighted_text_holo_dark = 2130968702;
        public static final int wallet_highlighted_text_holo_light = 2130968703;
        public static final int wallet_hint_foreground_holo_dark = 2130968704;
        public static final int wallet_hint_foreground_holo_light = 2130968705;
        public static final int wallet_holo_blue_light = 2130968706;
        public static final int wallet_link_text_light = 2130968707;
        public static final int wallet_primary_text_holo_light = 2130968708;
        public static final int wallet_secondary_text_holo_dark = 2130968709;
    }
    
    public static final class string {
        public static final int common_google_play_services_enable_button = 2131492946;
        public static final int common_google_play_services_enable_text = 2131492947;
        public static final int common_google_play_services_enable_title = 2131492948;
        public static final int common_google_play_services_install_button = 2131492949;
        public static final int common_google_play_services_install_text = 2131492950;
        public static final int common_google_play_services_install_title = 2131492951;
        public static final int common_google_play_services_notification_ticker = 2131492952;
        public static final int common_google_play_services_unknown_issue = 2131492953;
        public static final int common_google_play_services_unsupported_text = 2131492954;
        public static final int common_google_play_services_update_button = 2131492955;
        public static final int common_google_play_services_update_text = 2131492956;
        public static final int common_google_play_services_update_title = 2131492957;
        public static final int common_google_play_services_updating_text = 2131492958;
        public static final int common_google_play_services_wear_update_text = 2131492959;
        public static final int common_open_on_phone = 2131492960;
        public static final int common_signin_button_text = 2131492961;
        public static final int common_signin_button_text_long = 2131492962;
        public static final int wallet_buy_button_place_holder = 2131492968;
    }
    
    public static final class integer {
        public static final int google_play_services_version = 2131230724;
    }
}
