package com.velvatra.ssg.dev;

/**
 * Resource identifiers, grouped by resource type: animations, attributes,
 * colors, dimensions, drawables, view ids, layouts, raw resources and strings.
 */
public final class R {

    public static final class anim {
        public static final int umipay_other_login_hide=0x7f040000;
        public static final int umipay_other_login_show=0x7f040001;
        public static final int umipay_progress_move=0x7f040002;
        public static final int umipay_slide_left=0x7f040003;
        public static final int umipay_slide_left_in=0x7f040004;
        public static final int umipay_slide_left_out=0x7f040005;
        public static final int umipay_slide_right=0x7f040006;
        public static final int umipay_slide_right_in=0x7f040007;
        public static final int umipay_slide_right_out=0x7f040008;
        public static final int umipay_tab_hide=0x7f040009;
        public static final int umipay_tab_show=0x7f04000a;
        public static final int umipay_wmtoast_in=0x7f04000b;
        public static final int umipay_wmtoast_out=0x7f04000c;
    }

    public static final class attr {

    }

    public static final class color {
        public static final int common_action_bar_splitter=0x7f060009;
        public static final int common_signin_btn_dark_text_default=0x7f060000;
        public static final int common_signin_btn_dark_text_disabled=0x7f060002;
        public static final int common_signin_btn_dark_text_focused=0x7f060003;
        public static final int common_signin_btn_dark_text_pressed=0x7f060001;
        public static final int common_signin_btn_default_background=0x7f060008;
        public static final int common_signin_btn_light_text_default=0x7f060004;
        public static final int common_signin_btn_light_text_disabled=0x7f060006;
        public static final int common_signin_btn_light_text_focused=0x7f060007;
        public static final int common_signin_btn_light_text_pressed=0x7f060005;
        public static final int bg=0x7f06000a;
        public static final int strip=0x7f06000b;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int umipay_main_diglog_width=0x7f070002;
    }

    public static final class drawable {
        public static final int bpush_gray_logo=0x7f020001;
        public static final int bpush_list_item_bg=0x7f020002;
        public static final int bpush_message_prompt=0x7f020003;
        public static final int bpush_return_btn=0x7f020004;
        public static final int bpush_top_bg=0x7f020005;
        public static final int ujet_gcm_bg_bottom=0x7f020039;
        public static final int ujet_gcm_bg_top=0x7f02003a;
        public static final int ujet_gcm_close=0x7f02003b;
        public static final int ujet_gcm_complete=0x7f02003c;
        public static final int ujet_gcm_easy=0x7f02003d;
        public static final int ujet_gcm_open=0x7f02003e;
        public static final int ujet_gcm_setting=0x7f02003f;
        public static final int ujet_gcm_setting_bg=0x7f020040;
        public static final int ujet_gcm_shock=0x7f020041;
        public static final int ujet_gcm_sound=0x7f020042;
        public static final int ujet_gcm_start=0x7f020043;
        public static final int ujet_gcm_type=0x7f020044;
        public static final int ujet_ic_launcher=0x7f020045;
        public static final int bg_loading=0x7f020000;
        public static final int data=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int icon_lakoo_logo=0x7f020008;
        public static final int icon_lakoo_youmi=0x7f020009;
        public static final int icon_youmilogo=0x7f02000a;
        public static final int legame_account_edit_bg=0x7f02000b;
        public static final int legame_cancel_button=0x7f02000c;
        public static final int legame_cancel_str=0x7f02000d;
        public static final int legame_change_account=0x7f02000e;
        public static final int legame_changedata_button=0x7f02000f;
        public static final int legame_check_pwd=0x7f020010;
        public static final int legame_checkbox_no=0x7f020011;
        public static final int legame_checkbox_str_0=0x7f020012;
        public static final int legame_checkbox_str_1=0x7f020013;
        public static final int legame_checkbox_yes=0x7f020014;
        public static final int legame_clause_str=0x7f020015;
        public static final int legame_close_button=0x7f020016;
        public static final int legame_contract_str=0x7f020017;
        public static final int legame_enter_str=0x7f020018;
        public static final int legame_error_enter=0x7f020019;
        public static final int legame_facebook_login=0x7f02001a;
        public static final int legame_fast_login=0x7f02001b;
        public static final int legame_fgpwd_button=0x7f02001c;
        public static final int legame_goto_game=0x7f02001d;
        public static final int legame_gplus_login=0x7f02001e;
        public static final int legame_img_slash=0x7f02001f;
        public static final int legame_info_str=0x7f020020;
        public static final int legame_load_bg=0x7f020021;
        public static final int legame_loading_signup_str=0x7f020022;
        public static final int legame_loading_str=0x7f020023;
        public static final int legame_login_bg=0x7f020024;
        public static final int legame_login_bg_l=0x7f020025;
        public static final int legame_login_button=0x7f020026;
        public static final int legame_logininfo_str=0x7f020027;
        public static final int legame_now_account=0x7f020028;
        public static final int legame_password_edit_bg=0x7f020029;
        public static final int legame_process_str=0x7f02002a;
        public static final int legame_result_bg=0x7f02002b;
        public static final int legame_send_tieaccount=0x7f02002c;
        public static final int legame_signup_button=0x7f02002d;
        public static final int legame_signup_title=0x7f02002e;
        public static final int legame_tie_account=0x7f02002f;
        public static final int legame_tie_confirm=0x7f020030;
        public static final int legame_tieacc_bg=0x7f020031;
        public static final int legame_tieacc_title_str=0x7f020032;
        public static final int legame_tiestr=0x7f020033;
        public static final int legame_title_str=0x7f020034;
        public static final int legame_top_logo=0x7f020035;
        public static final int legame_use_oldacc=0x7f020036;
        public static final int legame_warring_str=0x7f020037;
        public static final int simple_notification_icon=0x7f020038;
        public static final int umipay_account=0x7f020046;
        public static final int umipay_background_bottom_radius=0x7f020047;
        public static final int umipay_background_top_radius=0x7f020048;
        public static final int umipay_background_top_radius_pressed=0x7f020049;
        public static final int umipay_btn_arrow=0x7f02004a;
        public static final int umipay_btn_arrow_normal=0x7f02004b;
        public static final int umipay_btn_arrow_pressed=0x7f02004c;
        public static final int umipay_btn_black=0x7f02004d;
        public static final int umipay_btn_black_normal=0x7f02004e;
        public static final int umipay_btn_black_pressed=0x7f02004f;
        public static final int umipay_btn_blue=0x7f020050;
        public static final int umipay_btn_blue_normal=0x7f020051;
        public static final int umipay_btn_blue_pressed=0x7f020052;
        public static final int umipay_btn_cancel_login=0x7f020053;
        public static final int umipay_btn_cancel_login_normal=0x7f020054;
        public static final int umipay_btn_cancel_login_pressed=0x7f020055;
        public static final int umipay_btn_close=0x7f020056;
        public static final int umipay_btn_close_normal=0x7f020057;
        public static final int umipay_btn_close_pressed=0x7f020058;
        public static final int umipay_btn_getsms=0x7f020059;
        public static final int umipay_btn_getsms_color=0x7f02005a;
        public static final int umipay_btn_getsms_disabled=0x7f02005b;
        public static final int umipay_btn_getsms_normal=0x7f02005c;
        public static final int umipay_btn_getsms_pressed=0x7f02005d;
        public static final int umipay_btn_ouwan=0x7f02005e;
        public static final int umipay_btn_ouwan_normal=0x7f02005f;
        public static final int umipay_btn_ouwan_pressed=0x7f020060;
        public static final int umipay_btn_select_account=0x7f020061;
        public static final int umipay_btn_yellow=0x7f020062;
        public static final int umipay_btn_yellow_disabled=0x7f020063;
        public static final int umipay_btn_yellow_normal=0x7f020064;
        public static final int umipay_btn_yellow_pressed=0x7f020065;
        public static final int umipay_check_icon=0x7f020066;
        public static final int umipay_check_icon_pressed=0x7f020067;
        public static final int umipay_checkbox_default=0x7f020068;
        public static final int umipay_down_arrow=0x7f020069;
        public static final int umipay_down_arrow_pressed=0x7f02006a;
        public static final int umipay_editbox_background=0x7f02006b;
        public static final int umipay_editbox_wrong_bg=0x7f02006c;
        public static final int umipay_layout_pressed=0x7f02006d;
        public static final int umipay_loading_bg=0x7f02006e;
        public static final int umipay_loading_progress=0x7f02006f;
        public static final int umipay_logo_black=0x7f020070;
        public static final int umipay_logo_white=0x7f020071;
        public static final int umipay_other_login_bg=0x7f020072;
        public static final int umipay_owan_logo=0x7f020073;
        public static final int umipay_password=0x7f020074;
        public static final int umipay_phone_icon=0x7f020075;
        public static final int umipay_psw_cb=0x7f020076;
        public static final int umipay_psw_cb_hide=0x7f020077;
        public static final int umipay_psw_cb_show=0x7f020078;
        public static final int umipay_qq_logo=0x7f020079;
        public static final int umipay_sina_logo=0x7f02007a;
        public static final int umipay_sms_icon=0x7f02007b;
        public static final int umipay_strip_bg_with_title=0x7f02007c;
        public static final int umipay_tab_bg=0x7f02007d;
        public static final int umipay_tab_bg_left=0x7f02007e;
        public static final int umipay_tab_bg_right=0x7f02007f;
        public static final int umipay_tab_divider=0x7f020080;
        public static final int umipay_tab_icon_account=0x7f020081;
        public static final int umipay_tab_icon_community=0x7f020082;
        public static final int umipay_tab_icon_help=0x7f020083;
    }

    public static final class id {
        public static final int LinearLayout01=0x7f090029;
        public static final int OfferProgressBar=0x7f09002c;
        public static final int RelativeLayout01=0x7f09002a;
        public static final int bgLayout=0x7f09003e;
        public static final int bpush_download_icon=0x7f090010;
        public static final int bpush_download_progress=0x7f090014;
        public static final int bpush_media_list_from_text=0x7f09001a;
        public static final int bpush_media_list_img=0x7f090018;
        public static final int bpush_media_list_return_btn=0x7f090015;
        public static final int bpush_media_list_time_text=0x7f09001b;
        public static final int bpush_media_list_title=0x7f090019;
        public static final int bpush_media_none_layout=0x7f090016;
        public static final int bpush_progress_percent=0x7f090011;
        public static final int bpush_progress_text=0x7f090013;
        public static final int bpush_progress_title=0x7f090012;
        public static final int bpush_type_listview=0x7f090017;
        public static final int icon=0x7f09001f;
        public static final int killed=0x7f09000d;
        public static final int layout=0x7f09000a;
        public static final int leader=0x7f09000e;
        public static final int load_id=0x7f09001d;
        public static final int loadingInfo=0x7f090023;
        public static final int loadingViewMainLayout=0x7f090021;
        public static final int loadtext_id=0x7f09001e;
        public static final int logoImageView=0x7f090024;
        public static final int mainLayout=0x7f090009;
        public static final int member=0x7f09000c;
        public static final int more_id=0x7f09001c;
        public static final int name=0x7f09000b;
        public static final int notification_icon=0x7f090025;
        public static final int notification_text=0x7f090027;
        public static final int notification_time=0x7f090028;
        public static final int notification_title=0x7f090026;
        public static final int offersWebView=0x7f09002b;
        public static final int pb=0x7f09003f;
        public static final int player=0x7f09003c;
        public static final int proTV=0x7f09002d;
        public static final int progressBar=0x7f090022;
        public static final int questBgView=0x7f09002f;
        public static final int questDescriptionLayout=0x7f090033;
        public static final int questDetailLayout=0x7f090036;
        public static final int questDetailNameView=0x7f090035;
        public static final int questDetailTextView=0x7f090037;
        public static final int questHeaderLayout=0x7f090034;
        public static final int questIconLayout=0x7f090032;
        public static final int questName=0x7f090031;
        public static final int questRequirementLayout=0x7f09003a;
        public static final int questRewardLayout=0x7f090039;
        public static final int questStatus=0x7f090030;
        public static final int scrollView=0x7f090038;
        public static final int server=0x7f09003b;
        public static final int status=0x7f09003d;
        public static final int tag_1=0x7f090000;
        public static final int tag_2=0x7f090001;
        public static final int tag_3=0x7f090002;
        public static final int tag_4=0x7f090003;
        public static final int tag_5=0x7f090004;
        public static final int tag_6=0x7f090005;
        public static final int tag_7=0x7f090006;
        public static final int tag_8=0x7f090007;
        public static final int tag_9=0x7f090008;
        public static final int text=0x7f090020;
        public static final int time=0x7f09000f;
        public static final int umipay_account_box_layout=0x7f090053;
        public static final int umipay_account_select_btn=0x7f090055;
        public static final int umipay_agreemeng_checkbox=0x7f090040;
        public static final int umipay_agreemeng_textview=0x7f090041;
        public static final int umipay_agreement=0x7f09007c;
        public static final int umipay_autologin_cb=0x7f09005f;
        public static final int umipay_autologin_layout=0x7f09005e;
        public static final int umipay_base=0x7f090042;
        public static final int umipay_base_content=0x7f090043;
        public static final int umipay_bind_login_btn=0x7f090050;
        public static final int umipay_bind_phone_cb=0x7f09007e;
        public static final int umipay_bind_phone_layout=0x7f09007d;
        public static final int umipay_bindmobile_btn_layout=0x7f09004e;
        public static final int umipay_bindmobile_layout=0x7f090079;
        public static final int umipay_bindmobile_notify_tv=0x7f09004d;
        public static final int umipay_bindmobile_skip_btn=0x7f09004f;
        public static final int umipay_checkbox_layout=0x7f09005a;
        public static final int umipay_code_box=0x7f09004c;
        public static final int umipay_code_box_layout=0x7f09004b;
        public static final int umipay_forget_psw_tv=0x7f090060;
        public static final int umipay_get_code_btn=0x7f09004a;
        public static final int umipay_loading_pregressbar=0x7f090045;
        public static final int umipay_loading_progress_ly=0x7f090044;
        public static final int umipay_loading_progressbar=0x7f09007a;
        public static final int umipay_loading_textview=0x7f090046;
        public static final int umipay_login_btn=0x7f090063;
        public static final int umipay_login_layout=0x7f090077;
        public static final int umipay_login_tab=0x7f090069;
        public static final int umipay_login_tab_layout=0x7f090074;
        public static final int umipay_login_tab_tv=0x7f09006a;
        public static final int umipay_logininfo_account=0x7f090072;
        public static final int umipay_logininfo_cancel=0x7f090071;
        public static final int umipay_logininfo_entergame_tv=0x7f090070;
        public static final int umipay_logininfo_progress=0x7f09006f;
        public static final int umipay_logininfo_status_tv=0x7f09006e;
        public static final int umipay_logininfo_username_tv=0x7f09006d;
        public static final int umipay_main_content_layout=0x7f090047;
        public static final int umipay_main_content_viewflipper=0x7f090076;
        public static final int umipay_main_tab_viewfilpper=0x7f090073;
        public static final int umipay_memu_ouwan=0x7f090051;
        public static final int umipay_name_box=0x7f090054;
        public static final int umipay_num_box_layout=0x7f090048;
        public static final int umipay_other_login_btn=0x7f090065;
        public static final int umipay_other_login_layout=0x7f090066;
        public static final int umipay_other_login_tv=0x7f090064;
        public static final int umipay_password_box_layout=0x7f090056;
        public static final int umipay_phone_box=0x7f090049;
        public static final int umipay_phone_box_layout=0x7f09007b;
        public static final int umipay_psw_box=0x7f090057;
        public static final int umipay_psw_cb=0x7f090059;
        public static final int umipay_psw_cb_layout=0x7f090058;
        public static final int umipay_qq_oauth=0x7f090067;
        public static final int umipay_quick_register_btn=0x7f090062;
        public static final int umipay_reg_log_layout=0x7f090061;
        public static final int umipay_register_btn=0x7f09007f;
        public static final int umipay_register_layout=0x7f090078;
        public static final int umipay_register_tab=0x7f09006b;
        public static final int umipay_register_tab_layout=0x7f090075;
        public static final int umipay_register_tab_tv=0x7f09006c;
        public static final int umipay_remember_pw_cb=0x7f09005c;
        public static final int umipay_remember_pw_layout=0x7f09005b;
        public static final int umipay_remember_pw_tv=0x7f09005d;
        public static final int umipay_sina_oauth=0x7f090068;
        public static final int umipay_tab_content_layout=0x7f090080;
        public static final int umipay_tab_toaccount=0x7f090081;
        public static final int umipay_tab_tocommunity=0x7f090082;
        public static final int umipay_tab_tohelp=0x7f090083;
        public static final int umipay_titlebar_layout=0x7f090084;
        public static final int umipay_titlebar_rightbtn=0x7f090086;
        public static final int umipay_titlebar_title=0x7f090085;
        public static final int umipay_webview_contentview=0x7f090052;
        public static final int web=0x7f09002e;
    }

    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int alliance_bar=0x7f030001;
        public static final int bpush_download_progress=0x7f030002;
        public static final int bpush_media_list=0x7f030003;
        public static final int bpush_media_list_item=0x7f030004;
        public static final int list_page_load=0x7f030005;
        public static final int list_row=0x7f030006;
        public static final int loading_view_layout=0x7f030007;
        public static final int logo_layout=0x7f030008;
        public static final int main=0x7f030009;
        public static final int notification_custom_builder=0x7f03000a;
        public static final int offers_web_view=0x7f03000b;
        public static final int pwd_dialog_layout=0x7f03000c;
        public static final int qq_weibo_oauther=0x7f03000d;
        public static final int quest_bar=0x7f03000e;
        public static final int quest_detail=0x7f03000f;
        public static final int server_list_row=0x7f030010;
        public static final int simple_bar=0x7f030011;
        public static final int sina_weibo_oauther=0x7f030012;
        public static final int test=0x7f030013;
        public static final int umipay_agreement=0x7f030014;
        public static final int umipay_base=0x7f030015;
        public static final int umipay_bindmobile_layout=0x7f030016;
        public static final int umipay_floatmemu_layout=0x7f030017;
        public static final int umipay_layout_webview=0x7f030018;
        public static final int umipay_login_layout=0x7f030019;
        public static final int umipay_login_tab_layout=0x7f03001a;
        public static final int umipay_logininfo_layout=0x7f03001b;
        public static final int umipay_main_dialog=0x7f03001c;
        public static final int umipay_progress_dialog_layout=0x7f03001d;
        public static final int umipay_register_layout=0x7f03001e;
        public static final int umipay_register_tab_layout=0x7f03001f;
        public static final int umipay_tab_layout=0x7f030020;
        public static final int umipay_titlebar=0x7f030021;
        public static final int youmi_lakoo_logo_layout=0x7f030022;
    }

    public static final class raw {
        public static final int m1=0x7f050000;
        public static final int m2=0x7f050001;
        public static final int m3=0x7f050002;
    }

    public static final class string {
        public static final int ACADEMY_REQUIRE_LEVEL=0x7f08048f;

        public static final int ACCOUNT=0x7f0807fd;

        public static final int ACTIONFORCE_NOTENOUGH_TIPS=0x7f0807fc;

        public static final int ACTION_CONFIRM_BUY_ITEM=0x7f0803f1;

        public static final int ACTION_CONFIRM_BUY_ITEM_GEM=0x7f0803f5;

        public static final int ACTION_CONFIRM_COST=0x7f0803f6;

        public static final int ACTION_CONFIRM_DISMISS_ALLIANCE=0x7f0803ef;

        public static final int ACTION_CONFIRM_DISMISS_OFFICER=0x7f0803f0;

        public static final int ACTION_CONFIRM_SELL_ITEM=0x7f0803f2;

        public static final int ACTION_SELL_SINGLE_PRICE=0x7f0803f3;

        public static final int ACTION_SELL_TOTAL_PRICE=0x7f0803f4;

        public static final int ACTION_FORCE=0x7f0800af;

        public static final int ACTION_FORCE_NOT_ENOUGH=0x7f0800ad;

        public static final int ACTIVITY_ADD_UP_RECHARGE=0x7f0806c9;

        public static final int ACTIVITY_ALLDAY_STATUS=0x7f080650;

        public static final int ACTIVITY_ALL_DAY_PREFIX=0x7f080652;

        public static final int ACTIVITY_AUTO_NOTICE=0x7f08064b;

        public static final int ACTIVITY_BUTTON_NAME_1=0x7f080659;

        public static final int ACTIVITY_BUTTON_NAME_2=0x7f08065a;

        public static final int ACTIVITY_CLOSE=0x7f0807ad;

        public static final int ACTIVITY_CLOSE_TITLE=0x7f0807af;

        public static final int ACTIVITY_DATE=0x7f0807a3;

        public static final int ACTIVITY_DAY_PREFIX=0x7f080651;

        public static final int ACTIVITY_FINISH=0x7f0807ac;

        public static final int ACTIVITY_HEAD_TITLE_0=0x7f0800c4;

        public static final int ACTIVITY_HEAD_TITLE_1=0x7f0800c5;

        public static final int ACTIVITY_HEAD_TITLE_2=0x7f0800c6;

        public static final int ACTIVITY_INVESTMENT=0x7f0806ca;

        public static final int ACTIVITY_LEVEL=0x7f0806c8;

        public static final int ACTIVITY_LIMIT_REWARD=0x7f08064e;

        public static final int ACTIVITY_LIMIT_RULE=0x7f08064f;

        public static final int ACTIVITY_LIMIT_TIME=0x7f08064d;

        public static final int ACTIVITY_LIST=0x7f0807a1;

        public static final int ACTIVITY_LOYALTY=0x7f0806cb;

        public static final int ACTIVITY_NOTICE=0x7f080653;

        public static final int ACTIVITY_NOT_OPEN=0x7f0807ab;

        public static final int ACTIVITY_NOT_OPEN_TITLE=0x7f0807ae;

        public static final int ACTIVITY_NOT_TIP=0x7f0800c8;

        public static final int ACTIVITY_OPEN_TIME=0x7f08064c;

        public static final int ACTIVITY_OPEN_TIME_TIPS=0x7f0807b0;

        public static final int ACTIVITY_RECHARGE=0x7f0806c7;

        public static final int ACTIVITY_REWARD_METE_1=0x7f080654;

        public static final int ACTIVITY_REWARD_METE_2=0x7f080655;

        public static final int ACTIVITY_REWARD_METE_3=0x7f080656;

        public static final int ACTIVITY_REWARD_METE_4=0x7f080657;

        public static final int ACTIVITY_REWARD_METE_5=0x7f080658;

        public static final int ACTIVITY_TIME_OUT=0x7f0800c9;

        public static final int ACTIVITY_TIME_OUT_AND_EXIT=0x7f0800ca;
    }

}
