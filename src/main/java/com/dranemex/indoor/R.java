package com.dranemex.indoor;

public final class R {
	public static final class anim {
        public static final int alpha_translate_in=0x7f040000;
        public static final int alpha_translate_out=0x7f040001;
        public static final int pb_animation=0x7f040002;
        public static final int push_top_in2=0x7f040003;
        public static final int push_top_out2=0x7f040004;
        public static final int shake=0x7f040005;
        public static final int shake_cycle=0x7f040006;
        public static final int slide_in_from_bottom=0x7f040007;
        public static final int slide_in_from_top=0x7f040008;
        public static final int slide_out_to_bottom=0x7f040009;
        public static final int slide_out_to_top=0x7f04000a;
        public static final int translate_in=0x7f04000b;
    }
    public static final class array {
        public static final int workstyle=0x7f0b0000;
    }
    public static final class attr {
        public static final int activeColor=0x7f010022;
        public static final int activeType=0x7f010029;
        public static final int animationBitmapFormat=0x7f010014;
        public static final int centered=0x7f010026;
        public static final int clipPadding=0x7f01002c;
        public static final int customTypeface=0x7f010035;
        public static final int drag_edge=0x7f010036;
        public static final int fadeOut=0x7f010027;
        public static final int footerColor=0x7f010033;
        public static final int footerLineHeight=0x7f010032;
        public static final int footerTriangleHeight=0x7f010034;
        public static final int inactiveColor=0x7f010023;
        public static final int inactiveType=0x7f010028;
        public static final int orientation=0x7f010013;
        public static final int ptrAdapterViewBackground=0x7f010010;
        public static final int ptrAnimationStyle=0x7f01000c;
        public static final int ptrDrawable=0x7f010006;
        public static final int ptrDrawableBottom=0x7f010012;
        public static final int ptrDrawableEnd=0x7f010008;
        public static final int ptrDrawableStart=0x7f010007;
        public static final int ptrDrawableTop=0x7f010011;
        public static final int ptrHeaderBackground=0x7f010001;
        public static final int ptrHeaderSubTextColor=0x7f010003;
        public static final int ptrHeaderTextAppearance=0x7f01000a;
        public static final int ptrHeaderTextColor=0x7f010002;
        public static final int ptrListViewExtrasEnabled=0x7f01000e;
        public static final int ptrMode=0x7f010004;
        public static final int ptrOverScroll=0x7f010009;
        public static final int ptrRefreshableViewBackground=0x7f010000;
        public static final int ptrRotateDrawableWhilePulling=0x7f01000f;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f01000d;
        public static final int ptrShowIndicator=0x7f010005;
        public static final int ptrSubHeaderTextAppearance=0x7f01000b;
        public static final int radius=0x7f010024;
        public static final int selectedBold=0x7f01002e;
        public static final int selectedColor=0x7f01002d;
        public static final int selectedSize=0x7f01002f;
        public static final int show_mode=0x7f010037;
        public static final int sidebuffer=0x7f010021;
        public static final int snap=0x7f01002a;
        public static final int spacing=0x7f010025;
        public static final int swipeActionLeft=0x7f01001d;
        public static final int swipeActionRight=0x7f01001e;
        public static final int swipeAnimationTime=0x7f010016;
        public static final int swipeBackView=0x7f01001b;
        public static final int swipeCloseAllItemsWhenMoveList=0x7f010019;
        public static final int swipeDrawableChecked=0x7f01001f;
        public static final int swipeDrawableUnchecked=0x7f010020;
        public static final int swipeFrontView=0x7f01001a;
        public static final int swipeMode=0x7f01001c;
        public static final int swipeOffsetLeft=0x7f010017;
        public static final int swipeOffsetRight=0x7f010018;
        public static final int swipeOpenOnLongPress=0x7f010015;
        public static final int textColor=0x7f010030;
        public static final int textSize=0x7f010031;
        public static final int titlePadding=0x7f01002b;
    }
    public static final class color {
        public static final int BgDeep=0x7f0a0023;
        public static final int BgLight=0x7f0a0024;
        public static final int BgYellow=0x7f0a0025;
        public static final int GLBg=0x7f0a0021;
        public static final int GListBg=0x7f0a0022;
        public static final int blue=0x7f0a0003;
        public static final int bottom_menu=0x7f0a000e;
        public static final int divider=0x7f0a0027;
        public static final int fontColorBlue=0x7f0a001e;
        public static final int fontColorBlueDeep=0x7f0a001f;
        public static final int fontColorDeep=0x7f0a001a;
        public static final int fontColorGray=0x7f0a001b;
        public static final int fontColorGrayB=0x7f0a001c;
        public static final int fontColorLightGray=0x7f0a001d;
        public static final int fontColorYellow=0x7f0a0020;
        public static final int grey=0x7f0a0005;
        public static final int grey_other=0x7f0a0006;
        public static final int header_normal=0x7f0a0007;
        public static final int header_pressed=0x7f0a0008;
        public static final int ind_bg=0x7f0a0026;
        public static final int light_gray=0x7f0a000f;
        public static final int light_grey=0x7f0a0000;
        public static final int lighter_gray=0x7f0a0010;
        public static final int mainBg=0x7f0a0013;
        public static final int mainDeepBg=0x7f0a0015;
        public static final int mainGray=0x7f0a0016;
        public static final int mainLightGray=0x7f0a0017;
        public static final int mainTheme=0x7f0a0018;
        public static final int main_bg=0x7f0a0009;
        public static final int new_no_select=0x7f0a002a;
        public static final int new_select=0x7f0a002b;
        public static final int noselect=0x7f0a0028;
        public static final int person_file_content=0x7f0a0011;
        public static final int person_file_label=0x7f0a0012;
        public static final int pink=0x7f0a0014;
        public static final int red=0x7f0a0002;
        public static final int regist_lable=0x7f0a000d;
        public static final int remind_top=0x7f0a0019;
        public static final int select=0x7f0a0029;
        public static final int text_blue=0x7f0a000a;
        public static final int text_red=0x7f0a000b;
        public static final int top_title=0x7f0a000c;
        public static final int transparent=0x7f0a0004;
        public static final int white=0x7f0a0001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070005;
        public static final int activity_vertical_margin=0x7f070006;
        public static final int big=0x7f070010;
        public static final int header_footer_left_right_padding=0x7f070003;
        public static final int header_footer_top_bottom_padding=0x7f070004;
        public static final int image_detail_pager_margin=0x7f070017;
        public static final int image_thumbnail_size=0x7f070015;
        public static final int image_thumbnail_spacing=0x7f070016;
        public static final int indicator_corner_radius=0x7f070001;
        public static final int indicator_internal_padding=0x7f070002;
        public static final int indicator_right_padding=0x7f070000;
        public static final int mid=0x7f070011;
        public static final int project_big_content=0x7f07000a;
        public static final int project_big_title=0x7f070009;
        public static final int project_detail_title=0x7f07000d;
        public static final int project_margin_left_right=0x7f070008;
        public static final int project_pading_left_right=0x7f070007;
        public static final int project_small_content=0x7f07000c;
        public static final int project_small_title=0x7f07000b;
        public static final int search_category_list_item_pading_top_bottom=0x7f07000f;
        public static final int search_category_name=0x7f07000e;
        public static final int smal=0x7f070012;
        public static final int smal2=0x7f070013;
        public static final int smal3=0x7f070014;
    }
    public static final class drawable {
        public static final int about_corner=0x7f020000;
        public static final int aboutlogo=0x7f020001;
        public static final int alert=0x7f020002;
        public static final int arrow=0x7f020003;
        public static final int arrow_down=0x7f020004;
        public static final int auth_follow_cb_chd=0x7f020005;
        public static final int auth_follow_cb_unc=0x7f020006;
        public static final int auth_title_back=0x7f020007;
        public static final int avatar=0x7f020008;
        public static final int avatar_small=0x7f020009;
        public static final int border=0x7f02000a;
        public static final int botbg=0x7f02000b;
        public static final int bottom_alert=0x7f02000c;
        public static final int bottom_border_sign=0x7f02000d;
        public static final int btn_acquire_code=0x7f02000e;
        public static final int btn_back_nor=0x7f02000f;
        public static final int btn_cancel_back=0x7f020010;
        public static final int btn_check_off_normal=0x7f020011;
        public static final int btn_check_on_normal=0x7f020012;
        public static final int cancel=0x7f020013;
        public static final int canlebtn=0x7f020014;
        public static final int chat_text=0x7f020015;
        public static final int check_bg=0x7f020016;
        public static final int checkbox=0x7f020017;
        public static final int checkbox_selector=0x7f020018;
        public static final int checked=0x7f020019;
        public static final int close=0x7f02001a;
        public static final int common_icon_arrow=0x7f02001b;
        public static final int compose_photo_rule=0x7f02001c;
        public static final int corner_border_white=0x7f02001d;
        public static final int corner_white=0x7f02001e;
        public static final int custom_button=0x7f02001f;
        public static final int custom_button1=0x7f020020;
        public static final int cztishi1=0x7f020021;
        public static final int cztishi2=0x7f020022;
        public static final int cztishi3=0x7f020023;
        public static final int cztishi4=0x7f020024;
        public static final int cztishi5=0x7f020025;
        public static final int cztishi6=0x7f020026;
        public static final int dark_corner=0x7f020027;
        public static final int default_pic=0x7f020028;
        public static final int default_ptr_flip=0x7f020029;
        public static final int default_ptr_rotate=0x7f02002a;
        public static final int delbtn=0x7f02002b;
        public static final int disable_regist_corner_border=0x7f02002c;
        public static final int downbig=0x7f02002d;
        public static final int downjiao=0x7f02002e;
        public static final int download_new_bg=0x7f02002f;
        public static final int downlogn=0x7f020030;
        public static final int dui=0x7f020031;
        public static final int edit_canle=0x7f020032;
        public static final int edit_msg_graybg=0x7f020033;
        public static final int edit_style=0x7f020034;
        public static final int edit_style_search_list=0x7f020035;
        public static final int edit_sure=0x7f020036;
        public static final int edittext_back=0x7f020037;
        public static final int error=0x7f020038;
        public static final int error2=0x7f020039;
        public static final int exit_login=0x7f02003a;
        public static final int exitapp=0x7f02003b;
        public static final int f000=0x7f02003c;
        public static final int f001=0x7f02003d;
        public static final int f002=0x7f02003e;
        public static final int f003=0x7f02003f;
        public static final int f004=0x7f020040;
        public static final int f005=0x7f020041;
        public static final int f006=0x7f020042;
        public static final int f007=0x7f020043;
        public static final int f008=0x7f020044;
        public static final int f009=0x7f020045;
        public static final int f010=0x7f020046;
        public static final int f011=0x7f020047;
        public static final int f012=0x7f020048;
        public static final int f013=0x7f020049;
        public static final int f014=0x7f02004a;
        public static final int f015=0x7f02004b;
        public static final int f016=0x7f02004c;
        public static final int f017=0x7f02004d;
        public static final int f018=0x7f02004e;
        public static final int f019=0x7f02004f;
        public static final int f020=0x7f020050;
        public static final int f021=0x7f020051;
        public static final int f022=0x7f020052;
        public static final int f023=0x7f020053;
        public static final int f024=0x7f020054;
        public static final int f025=0x7f020055;
        public static final int f026=0x7f020056;
        public static final int f027=0x7f020057;
        public static final int f028=0x7f020058;
        public static final int f029=0x7f020059;
        public static final int f030=0x7f02005a;
        public static final int f031=0x7f02005b;
        public static final int f032=0x7f02005c;
        public static final int f033=0x7f02005d;
        public static final int f034=0x7f02005e;
        public static final int f035=0x7f02005f;
        public static final int f036=0x7f020060;
        public static final int fabu=0x7f020061;
        public static final int fl_line=0x7f020062;
        public static final int focused=0x7f020063;
        public static final int follow=0x7f020064;
        public static final int followed=0x7f020065;
        public static final int fx=0x7f020066;
        public static final int fykuang=0x7f020067;
        public static final int gray_point=0x7f020068;
        public static final int graybotline=0x7f020069;
        public static final int gz=0x7f02006a;
        public static final int gzhover=0x7f02006b;
        public static final int headerbg=0x7f02006c;
        public static final int hoticon=0x7f02006d;
        public static final int ic_launcher=0x7f02006e;
        public static final int icon_choice=0x7f02006f;
        public static final int image_gz=0x7f020070;
        public static final int image_jr=0x7f020071;
        public static final int image_ygz=0x7f020072;
        public static final int image_yjr=0x7f020073;
        public static final int img_bac=0x7f020074;
        public static final int img_cancel=0x7f020075;
        public static final int indicator_arrow=0x7f020076;
        public static final int indicator_bg_bottom=0x7f020077;
        public static final int indicator_bg_top=0x7f020078;
        public static final int input_text=0x7f020079;
        public static final int intent=0x7f02007a;
        public static final int item_weibo_toast=0x7f02007b;
        public static final int join=0x7f02007c;
        public static final int joined=0x7f02007d;
        public static final int joinedhover=0x7f02007e;
        public static final int joinhover=0x7f02007f;
        public static final int listview_divider=0x7f020080;
        public static final int loading=0x7f020081;
        public static final int loading_bg=0x7f020082;
        public static final int login_button=0x7f020083;
        public static final int logo=0x7f020084;
        public static final int logo_douban=0x7f020085;
        public static final int logo_dropbox=0x7f020086;
        public static final int logo_email=0x7f020087;
        public static final int logo_evernote=0x7f020088;
        public static final int logo_facebook=0x7f020089;
        public static final int logo_flickr=0x7f02008a;
        public static final int logo_foursquare=0x7f02008b;
        public static final int logo_googleplus=0x7f02008c;
        public static final int logo_instagram=0x7f02008d;
        public static final int logo_kaixin=0x7f02008e;
        public static final int logo_linkedin=0x7f02008f;
        public static final int logo_neteasemicroblog=0x7f020090;
        public static final int logo_pinterest=0x7f020091;
        public static final int logo_qq=0x7f020092;
        public static final int logo_qzone=0x7f020093;
        public static final int logo_renren=0x7f020094;
        public static final int logo_shortmessage=0x7f020095;
        public static final int logo_sinaweibo=0x7f020096;
        public static final int logo_sohumicroblog=0x7f020097;
        public static final int logo_sohusuishenkan=0x7f020098;
        public static final int logo_tencentweibo=0x7f020099;
        public static final int logo_tumblr=0x7f02009a;
        public static final int logo_twitter=0x7f02009b;
        public static final int logo_vkontakte=0x7f02009c;
        public static final int logo_wechat=0x7f02009d;
        public static final int logo_wechatmoments=0x7f02009e;
        public static final int logo_youdao=0x7f02009f;
        public static final int main_top_bg=0x7f0200a0;
        public static final int main_top_licon=0x7f0200a1;
        public static final int main_top_ricon=0x7f0200a2;
        public static final int main_top_ricon_login=0x7f0200a3;
        public static final int mm_title_btn_focused=0x7f0200a4;
        public static final int mm_title_btn_normal=0x7f0200a5;
        public static final int mm_title_btn_pressed=0x7f0200a6;
        public static final int msg_bluebg=0x7f0200a7;
        public static final int msg_graybg=0x7f0200a8;
        public static final int navigationbar_back_highlighted=0x7f0200a9;
        public static final int navigationbar_back_nor=0x7f0200aa;
        public static final int navigationbar_photos_background=0x7f0200ab;
        public static final int net_error=0x7f0200ac;
        public static final int newbtn=0x7f0200ad;
        public static final int newmsg=0x7f0200ae;
        public static final int nextstep=0x7f0200af;
        public static final int nofocused=0x7f0200b0;
        public static final int nomsg=0x7f0200b1;
        public static final int nopl=0x7f0200b2;
        public static final int nosj=0x7f0200b3;
        public static final int notx=0x7f0200b4;
        public static final int photo=0x7f0200b5;
        public static final int photo_login=0x7f0200b6;
        public static final int photo_qx=0x7f0200b7;
        public static final int photo_xz=0x7f0200b8;
        public static final int pin=0x7f0200b9;
        public static final int plicon=0x7f0200ba;
        public static final int point_line=0x7f0200bb;
        public static final int prevstep=0x7f0200bc;
        public static final int radio_background=0x7f0200bd;
        public static final int radio_check=0x7f0200be;
        public static final int radio_uncheck=0x7f0200bf;
        public static final int regist_btn_corner_border=0x7f0200c0;
        public static final int regist_corner_border=0x7f0200c1;
        public static final int regist_desc_default=0x7f0200c2;
        public static final int regist_desc_error=0x7f0200c3;
        public static final int regist_desc_sure=0x7f0200c4;
        public static final int regist_seletor=0x7f0200c5;
        public static final int remind_top=0x7f0200c6;
        public static final int rjiao=0x7f0200c7;
        public static final int savebtn=0x7f0200c8;
        public static final int search_btn=0x7f0200c9;
        public static final int select=0x7f0200ca;
        public static final int selectgray=0x7f0200cb;
        public static final int selector_background=0x7f0200cc;
        public static final int send=0x7f0200cd;
        public static final int serch_btn_right=0x7f0200ce;
        public static final int seticon01=0x7f0200cf;
        public static final int seticon01hv=0x7f0200d0;
        public static final int seticon02=0x7f0200d1;
        public static final int seticon02hv=0x7f0200d2;
        public static final int seticonabout=0x7f0200d3;
        public static final int seticonbig=0x7f0200d4;
        public static final int seticonclear=0x7f0200d5;
        public static final int seticonfeedback=0x7f0200d6;
        public static final int seticonpublish=0x7f0200d7;
        public static final int seticonqq=0x7f0200d8;
        public static final int seticonsina=0x7f0200d9;
        public static final int seticonupdate=0x7f0200da;
        public static final int share_on=0x7f0200db;
        public static final int share_tb_back=0x7f0200dc;
        public static final int share_vp_back=0x7f0200dd;
        public static final int shezhi=0x7f0200de;
        public static final int shoucang=0x7f0200df;
        public static final int ssdk_auth_title_back=0x7f0200e0;
        public static final int ssdk_back_arr=0x7f0200e1;
        public static final int ssdk_logo=0x7f0200e2;
        public static final int ssdk_title_div=0x7f0200e3;
        public static final int sure=0x7f0200e4;
        public static final int tabbar_background=0x7f0200e5;
        public static final int test1=0x7f0200e6;
        public static final int testlistheader=0x7f0200e7;
        public static final int tianjia=0x7f0200e8;
        public static final int tijiao=0x7f0200e9;
        public static final int tishibg=0x7f0200ea;
        public static final int title_back=0x7f0200eb;
        public static final int title_btn_right=0x7f0200ec;
        public static final int title_shadow=0x7f0200ed;
        public static final int tklogin=0x7f0200ee;
        public static final int tkreg=0x7f0200ef;
        public static final int toolbar_refresh_icon=0x7f0200f0;
        public static final int toolbar_refresh_icon_nor=0x7f0200f1;
        public static final int toolbar_refresh_icon_res=0x7f0200f2;
        public static final int top_border=0x7f0200f3;
        public static final int topbg=0x7f0200f4;
        public static final int topbgwhite=0x7f0200f5;
        public static final int totalgz=0x7f0200f6;
        public static final int totalgzgray=0x7f0200f7;
        public static final int totaljr=0x7f0200f8;
        public static final int totaljrgray=0x7f0200f9;
        public static final int tpicon=0x7f0200fa;
        public static final int trash=0x7f0200fb;
        public static final int tuichu=0x7f0200fc;
        public static final int tx=0x7f0200fd;
        public static final int tx_bd=0x7f0200fe;
        public static final int tx_canle=0x7f0200ff;
        public static final int weibobrowser_goback=0x7f020100;
        public static final int weibobrowser_goback_disabled=0x7f020101;
        public static final int weibobrowser_goback_nor=0x7f020102;
        public static final int weibobrowser_goback_res=0x7f020103;
        public static final int weibobrowser_goforward=0x7f020104;
        public static final int weibobrowser_goforward_disabled=0x7f020105;
        public static final int weibobrowser_goforward_nor=0x7f020106;
        public static final int weibobrowser_goforward_res=0x7f020107;
        public static final int weibobrowser_stop=0x7f020108;
        public static final int weibobrowser_stop_nor=0x7f020109;
        public static final int weibobrowser_stop_res=0x7f02010a;
        public static final int welcome=0x7f02010b;
        public static final int wheel_bg=0x7f02010c;
        public static final int wheel_val=0x7f02010d;
        public static final int white_corner=0x7f02010e;
        public static final int white_point=0x7f02010f;
        public static final int xiaoxi=0x7f020110;
        public static final int xing=0x7f020111;
        public static final int xlistview_arrow=0x7f020112;
        public static final int xx_tbg=0x7f020113;
        public static final int xyanniu=0x7f020114;
        public static final int xz=0x7f020115;
        public static final int xzico=0x7f020116;
        public static final int ygz=0x7f020117;
        public static final int ygzhover=0x7f020118;
        public static final int yzgray=0x7f020119;
        public static final int yzlight=0x7f02011a;
        public static final int yzlighthover=0x7f02011b;
        public static final int zbbtn=0x7f02011c;
        public static final int zhucebtn=0x7f02011d;
        public static final int zl_logo=0x7f02011e;
    }
    public static final class id {
        public static final int ARGB_4444=0x7f06000c;
        public static final int ARGB_8888=0x7f06000b;
        public static final int Keyboard_Listen_LinearLayout=0x7f0600b6;
        public static final int RGB_565=0x7f06000d;
        public static final int about=0x7f060158;
        public static final int about_bottom=0x7f060023;
        public static final int about_bottom1=0x7f06002e;
        public static final int action_settings=0x7f06017c;
        public static final int b_again_acquire=0x7f060073;
        public static final int b_next=0x7f06006b;
        public static final int b_regist=0x7f060085;
        public static final int b_sure=0x7f060072;
        public static final int b_verification=0x7f06006f;
        public static final int back=0x7f060024;
        public static final int both=0x7f060003;
        public static final int bottom=0x7f06001a;
        public static final int bottom_layout=0x7f060068;
        public static final int bottom_logo=0x7f060105;
        public static final int browser=0x7f060088;
        public static final int bt_back=0x7f060089;
        public static final int bt_finish=0x7f06008b;
        public static final int bt_forward=0x7f06008a;
        public static final int bt_refresh=0x7f06008c;
        public static final int bt_save=0x7f060164;
        public static final int bt_send=0x7f060165;
        public static final int bt_stop=0x7f06008d;
        public static final int bt_submit=0x7f060067;
        public static final int btn_album=0x7f060047;
        public static final int btn_cancle=0x7f060048;
        public static final int btn_cofirm=0x7f060044;
        public static final int btn_photo_graph=0x7f0600a5;
        public static final int btn_photo_local=0x7f0600a6;
        public static final int buttom=0x7f060042;
        public static final int cancel=0x7f0600c3;
        public static final int cb=0x7f0600bb;
        public static final int cb_comment=0x7f060065;
        public static final int cb_isWeibo=0x7f060066;
        public static final int cb_photo=0x7f060052;
        public static final int cb_plan=0x7f060051;
        public static final int center_frame=0x7f06008e;
        public static final int checkLayout=0x7f0600fd;
        public static final int check_code=0x7f0600ff;
        public static final int check_view=0x7f060100;
        public static final int choice=0x7f060016;
        public static final int clear=0x7f060160;
        public static final int close=0x7f06017b;
        public static final int collect=0x7f0600dd;
        public static final int contacts=0x7f0600a7;
        public static final int container=0x7f060109;
        public static final int content=0x7f0600b5;
        public static final int conversation=0x7f0600c6;
        public static final int dateline=0x7f0600c8;
        public static final int datelines=0x7f0600c7;
        public static final int delete=0x7f0600b1;
        public static final int desc=0x7f060021;
        public static final int dialog_message=0x7f0600c1;
        public static final int dialog_title=0x7f060128;
        public static final int disabled=0x7f060000;
        public static final int dismiss=0x7f060015;
        public static final int divider=0x7f060101;
        public static final int divider1=0x7f060050;
        public static final int divider2=0x7f0600fe;
        public static final int divider3=0x7f060103;
        public static final int empty=0x7f0600d4;
        public static final int emptyImage=0x7f0600d3;
        public static final int et_area=0x7f060060;
        public static final int et_describe=0x7f060122;
        public static final int et_design=0x7f060059;
        public static final int et_designer=0x7f06005b;
        public static final int et_email1=0x7f06007b;
        public static final int et_input=0x7f0600c4;
        public static final int et_money=0x7f06005d;
        public static final int et_name=0x7f06007e;
        public static final int et_new_content=0x7f060168;
        public static final int et_password=0x7f06007c;
        public static final int et_password1=0x7f06007d;
        public static final int et_username=0x7f06007a;
        public static final int et_workIntro=0x7f06004d;
        public static final int et_workTitle=0x7f06004c;
        public static final int et_work_style=0x7f060063;
        public static final int feedback=0x7f060156;
        public static final int fill=0x7f060018;
        public static final int fl_back=0x7f0600b7;
        public static final int fl_inner=0x7f060123;
        public static final int flip=0x7f060008;
        public static final int footer=0x7f06010d;
        public static final int front=0x7f0600b2;
        public static final int grid=0x7f060148;
        public static final int gridview=0x7f06000e;
        public static final int group_list=0x7f0600f9;
        public static final int head_layout=0x7f06004a;
        public static final int header=0x7f060086;
        public static final int horizontal=0x7f06000a;
        public static final int horizontal_scrollview=0x7f060045;
        public static final int icon=0x7f060162;
        public static final int image=0x7f060163;
        public static final int imageView1=0x7f0600f1;
        public static final int image_title_intent=0x7f060097;
        public static final int imageview=0x7f0600d7;
        public static final int img=0x7f0600aa;
        public static final int input=0x7f0600ba;
        public static final int isBig=0x7f06015f;
        public static final int item=0x7f0600e7;
        public static final int iv_all=0x7f06002f;
        public static final int iv_attention=0x7f0600f3;
        public static final int iv_cancel=0x7f0600cc;
        public static final int iv_cancle=0x7f0600cf;
        public static final int iv_category_new=0x7f0600e9;
        public static final int iv_comment_num=0x7f0600a0;
        public static final int iv_del=0x7f0600f8;
        public static final int iv_down=0x7f0600ce;
        public static final int iv_download=0x7f0600d0;
        public static final int iv_fx=0x7f0600d2;
        public static final int iv_hasnew=0x7f0600ee;
        public static final int iv_head=0x7f060074;
        public static final int iv_ic=0x7f060029;
        public static final int iv_img_num=0x7f06009d;
        public static final int iv_join=0x7f0600f6;
        public static final int iv_left_hasnew=0x7f060091;
        public static final int iv_login=0x7f0600cb;
        public static final int iv_logout=0x7f060155;
        public static final int iv_message=0x7f06014f;
        public static final int iv_message_hasnew=0x7f060150;
        public static final int iv_photo=0x7f0600f7;
        public static final int iv_project_detail_img=0x7f060119;
        public static final int iv_project_detail_listview_item_download=0x7f06011c;
        public static final int iv_project_detail_listview_item_img=0x7f06011b;
        public static final int iv_recommend=0x7f06011f;
        public static final int iv_remove=0x7f060121;
        public static final int iv_right_hasnew=0x7f060094;
        public static final int iv_search=0x7f0600c5;
        public static final int iv_send=0x7f06016a;
        public static final int iv_setting=0x7f060151;
        public static final int iv_setting_hasnew=0x7f060152;
        public static final int iv_share_qq=0x7f06015d;
        public static final int iv_share_sina=0x7f06015a;
        public static final int iv_show_left=0x7f060090;
        public static final int iv_show_right=0x7f060093;
        public static final int iv_user_head=0x7f060166;
        public static final int iv_xz=0x7f0600d1;
        public static final int lay_down=0x7f06001b;
        public static final int left=0x7f060013;
        public static final int leftPhoto=0x7f0600c9;
        public static final int left_frame=0x7f0600e5;
        public static final int level=0x7f060020;
        public static final int list=0x7f0600e0;
        public static final int list_error=0x7f060040;
        public static final int listview=0x7f060043;
        public static final int listview_item=0x7f0600ef;
        public static final int ll_address=0x7f06006c;
        public static final int ll_back=0x7f0600b9;
        public static final int ll_bottom=0x7f060027;
        public static final int ll_cancle=0x7f0600d8;
        public static final int ll_comment_num=0x7f06009f;
        public static final int ll_countryOrCity=0x7f060055;
        public static final int ll_done=0x7f0600bf;
        public static final int ll_hide=0x7f0600b8;
        public static final int ll_img_num=0x7f06009c;
        public static final int ll_job_property=0x7f060081;
        public static final int ll_listview_bigitem=0x7f06009a;
        public static final int ll_listview_head=0x7f060098;
        public static final int ll_major=0x7f060083;
        public static final int ll_menu=0x7f0600af;
        public static final int ll_my_message=0x7f060037;
        public static final int ll_my_remind=0x7f06003a;
        public static final int ll_pb=0x7f0600be;
        public static final int ll_photo_album_item_image=0x7f0600eb;
        public static final int ll_property=0x7f06007f;
        public static final int ll_search=0x7f060153;
        public static final int ll_title=0x7f0600ab;
        public static final int ll_toast=0x7f0600e3;
        public static final int ll_top=0x7f060025;
        public static final int ll_uploadImag=0x7f06004b;
        public static final int login=0x7f0600e1;
        public static final int loginForQQ=0x7f060102;
        public static final int loginForSina=0x7f060104;
        public static final int login_name=0x7f0600fb;
        public static final int login_password=0x7f0600fc;
        public static final int logo=0x7f06001f;
        public static final int lv_follow=0x7f06006a;
        public static final int lv_group=0x7f060031;
        public static final int lv_list=0x7f0600e6;
        public static final int lv_listView=0x7f0600fa;
        public static final int lv_project_detail=0x7f06010e;
        public static final int manualOnly=0x7f060004;
        public static final int message=0x7f0600de;
        public static final int mywork=0x7f06014e;
        public static final int name=0x7f0600a9;
        public static final int newMsg=0x7f06010a;
        public static final int newsList=0x7f06010b;
        public static final int none=0x7f060011;
        public static final int ok=0x7f0600c2;
        public static final int pager=0x7f06003d;
        public static final int part1=0x7f060129;
        public static final int part2=0x7f060132;
        public static final int part3=0x7f06013b;
        public static final int pb=0x7f060087;
        public static final int photo=0x7f0600a8;
        public static final int photo_album_item_image=0x7f0600ec;
        public static final int photo_album_item_name=0x7f0600ed;
        public static final int photo_gridview=0x7f060046;
        public static final int photo_img_view=0x7f0600d5;
        public static final int photo_select=0x7f0600d6;
        public static final int progress=0x7f06010c;
        public static final int publish=0x7f060157;
        public static final int pullDownFromTop=0x7f060005;
        public static final int pullFromEnd=0x7f060002;
        public static final int pullFromStart=0x7f060001;
        public static final int pullUpFromBottom=0x7f060006;
        public static final int pull_out=0x7f06001c;
        public static final int pull_to_refresh_image=0x7f060124;
        public static final int pull_to_refresh_progress=0x7f060125;
        public static final int pull_to_refresh_sub_text=0x7f060127;
        public static final int pull_to_refresh_text=0x7f060126;
        public static final int rb_man=0x7f060076;
        public static final int rb_woment=0x7f060078;
        public static final int regist=0x7f0600e2;
        public static final int regist_address=0x7f06006d;
        public static final int regist_area_input=0x7f060134;
        public static final int regist_area_lable=0x7f060133;
        public static final int regist_call=0x7f06006e;
        public static final int regist_code=0x7f060071;
        public static final int regist_commit=0x7f060145;
        public static final int regist_firm_input=0x7f060136;
        public static final int regist_firm_lable=0x7f060135;
        public static final int regist_intreasting_input=0x7f06013a;
        public static final int regist_intreasting_lable=0x7f060139;
        public static final int regist_job_input=0x7f060138;
        public static final int regist_job_lable=0x7f060137;
        public static final int regist_mail_input=0x7f060131;
        public static final int regist_mail_lable=0x7f060130;
        public static final int regist_name_input=0x7f06012b;
        public static final int regist_name_lable=0x7f06012a;
        public static final int regist_phone_input=0x7f060143;
        public static final int regist_phone_lable=0x7f060142;
        public static final int regist_pwd_input=0x7f06012d;
        public static final int regist_pwd_lable=0x7f06012c;
        public static final int regist_sex=0x7f06013f;
        public static final int regist_sex_female=0x7f060141;
        public static final int regist_sex_lable=0x7f06013e;
        public static final int regist_sex_male=0x7f060140;
        public static final int regist_skip=0x7f060144;
        public static final int regist_surename_input=0x7f06013d;
        public static final int regist_surename_lable=0x7f06013c;
        public static final int regist_surepwd_input=0x7f06012f;
        public static final int regist_surepwd_lable=0x7f06012e;
        public static final int reveal=0x7f060014;
        public static final int rg_sex=0x7f060075;
        public static final int right=0x7f060012;
        public static final int rightPhoto=0x7f0600ca;
        public static final int right_frame=0x7f06014a;
        public static final int rlHomeLoading=0x7f06003e;
        public static final int rl_area=0x7f06005f;
        public static final int rl_bottom=0x7f0600dc;
        public static final int rl_center=0x7f0600db;
        public static final int rl_collect_hot=0x7f06010f;
        public static final int rl_comment_type=0x7f0600bd;
        public static final int rl_content=0x7f0600a4;
        public static final int rl_country=0x7f060053;
        public static final int rl_design=0x7f060058;
        public static final int rl_designer=0x7f06005a;
        public static final int rl_empty=0x7f0600ad;
        public static final int rl_error=0x7f060034;
        public static final int rl_listview_smallitem=0x7f0600a3;
        public static final int rl_money=0x7f06005c;
        public static final int rl_new_content=0x7f060167;
        public static final int rl_reading=0x7f060033;
        public static final int rl_show_center=0x7f060095;
        public static final int rl_show_left=0x7f06008f;
        public static final int rl_show_right=0x7f060092;
        public static final int rl_top1=0x7f0600d9;
        public static final int rl_top2=0x7f0600da;
        public static final int rl_transport_type=0x7f06016b;
        public static final int rl_workClass=0x7f06004e;
        public static final int rl_work_style=0x7f060062;
        public static final int rotate=0x7f060007;
        public static final int scrollview=0x7f060010;
        public static final int send=0x7f0600bc;
        public static final int setting=0x7f0600df;
        public static final int shareQQ=0x7f06015c;
        public static final int shareSina=0x7f060159;
        public static final int showCache=0x7f060161;
        public static final int sliding_menu=0x7f060106;
        public static final int stroke=0x7f060017;
        public static final int sv=0x7f060030;
        public static final int swipe=0x7f0600ae;
        public static final int tag_holder=0x7f06001d;
        public static final int text=0x7f060146;
        public static final int tip=0x7f060147;
        public static final int title=0x7f06001e;
        public static final int top=0x7f060019;
        public static final int trash=0x7f0600b0;
        public static final int tv_album_name=0x7f060049;
        public static final int tv_back=0x7f060028;
        public static final int tv_category_name=0x7f0600e8;
        public static final int tv_category_num=0x7f0600ea;
        public static final int tv_city=0x7f06014c;
        public static final int tv_comment_num=0x7f0600a1;
        public static final int tv_comment_set=0x7f060064;
        public static final int tv_content=0x7f0600a2;
        public static final int tv_country=0x7f060054;
        public static final int tv_countryOrCity=0x7f060057;
        public static final int tv_done_tip=0x7f0600c0;
        public static final int tv_exceed_count=0x7f060169;
        public static final int tv_head_title=0x7f060120;
        public static final int tv_img_num=0x7f06009e;
        public static final int tv_iphone=0x7f060070;
        public static final int tv_isCity=0x7f060056;
        public static final int tv_job_property=0x7f060082;
        public static final int tv_label=0x7f060114;
        public static final int tv_list_item_popwindow=0x7f0600f0;
        public static final int tv_loading=0x7f0600ac;
        public static final int tv_loading_content=0x7f06003f;
        public static final int tv_major=0x7f060084;
        public static final int tv_man=0x7f060077;
        public static final int tv_message=0x7f060107;
        public static final int tv_money=0x7f06005e;
        public static final int tv_my_message_count=0x7f060039;
        public static final int tv_my_message_label=0x7f060038;
        public static final int tv_my_remind_count=0x7f06003c;
        public static final int tv_my_remind_label=0x7f06003b;
        public static final int tv_name=0x7f0600f2;
        public static final int tv_name_time_coin=0x7f0600b4;
        public static final int tv_net=0x7f06002c;
        public static final int tv_next=0x7f060036;
        public static final int tv_num=0x7f060069;
        public static final int tv_people=0x7f0600f4;
        public static final int tv_phone=0x7f06002d;
        public static final int tv_post=0x7f0600f5;
        public static final int tv_project_detail_address=0x7f060116;
        public static final int tv_project_detail_content=0x7f06011a;
        public static final int tv_project_detail_hotnum=0x7f060113;
        public static final int tv_project_detail_listview_item_content=0x7f06011d;
        public static final int tv_project_detail_name=0x7f060115;
        public static final int tv_project_detail_sort=0x7f060117;
        public static final int tv_project_detail_sub=0x7f060118;
        public static final int tv_project_detail_time=0x7f060112;
        public static final int tv_project_detail_title=0x7f060111;
        public static final int tv_property=0x7f060080;
        public static final int tv_qq=0x7f06015e;
        public static final int tv_refresh=0x7f060035;
        public static final int tv_remind=0x7f060108;
        public static final int tv_sign_text=0x7f060099;
        public static final int tv_sina=0x7f06015b;
        public static final int tv_skip=0x7f060032;
        public static final int tv_specialty=0x7f06014d;
        public static final int tv_square=0x7f060061;
        public static final int tv_sure=0x7f0600cd;
        public static final int tv_textview=0x7f060171;
        public static final int tv_tig=0x7f060041;
        public static final int tv_time=0x7f06009b;
        public static final int tv_title=0x7f060026;
        public static final int tv_title_name=0x7f060096;
        public static final int tv_toast_content=0x7f0600e4;
        public static final int tv_user=0x7f0600b3;
        public static final int tv_username=0x7f06014b;
        public static final int tv_version_name=0x7f06002a;
        public static final int tv_version_time=0x7f06002b;
        public static final int tv_woment=0x7f060079;
        public static final int tv_work=0x7f060170;
        public static final int tv_workClass=0x7f06004f;
        public static final int tv_work_detail_hotnum=0x7f06016f;
        public static final int tv_work_detail_time=0x7f06016e;
        public static final int tv_work_detail_title=0x7f06016d;
        public static final int update=0x7f060154;
        public static final int url=0x7f060022;
        public static final int vertical=0x7f060009;
        public static final int viewPager=0x7f060110;
        public static final int viewhead=0x7f06011e;
        public static final int webview=0x7f06000f;
        public static final int welcome=0x7f06016c;
        public static final int wv=0x7f060149;
        public static final int xlistview_footer_content=0x7f060172;
        public static final int xlistview_footer_hint_textview=0x7f060174;
        public static final int xlistview_footer_progressbar=0x7f060173;
        public static final int xlistview_header_arrow=0x7f060179;
        public static final int xlistview_header_content=0x7f060175;
        public static final int xlistview_header_hint_textview=0x7f060177;
        public static final int xlistview_header_progressbar=0x7f06017a;
        public static final int xlistview_header_text=0x7f060176;
        public static final int xlistview_header_time=0x7f060178;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int about2=0x7f030001;
        public static final int activity_joingroup=0x7f030002;
        public static final int activity_newsentry=0x7f030003;
        public static final int activity_photoalbum=0x7f030004;
        public static final int activity_photoalbum_buttom=0x7f030005;
        public static final int activity_photoalbum_top=0x7f030006;
        public static final int activity_publish_work=0x7f030007;
        public static final int activity_regfollow=0x7f030008;
        public static final int activity_regist1=0x7f030009;
        public static final int activity_regist2=0x7f03000a;
        public static final int activity_regist3=0x7f03000b;
        public static final int browser=0x7f03000c;
        public static final int center_frame=0x7f03000d;
        public static final int center_project=0x7f03000e;
        public static final int center_project_listview_big_item=0x7f03000f;
        public static final int center_project_listview_small_item=0x7f030010;
        public static final int change_topic=0x7f030011;
        public static final int chat_contact=0x7f030012;
        public static final int chat_contact_item=0x7f030013;
        public static final int collect_list=0x7f030014;
        public static final int collect_list_item=0x7f030015;
        public static final int collect_list_small_item=0x7f030016;
        public static final int comment_item=0x7f030017;
        public static final int commentlist=0x7f030018;
        public static final int common_dialog=0x7f030019;
        public static final int common_edit_input=0x7f03001a;
        public static final int conversation=0x7f03001b;
        public static final int conversation2=0x7f03001c;
        public static final int conversation_item=0x7f03001d;
        public static final int dialog_autologinerror=0x7f03001e;
        public static final int dialog_phone_error=0x7f03001f;
        public static final int dialog_signin=0x7f030020;
        public static final int dialog_toast=0x7f030021;
        public static final int download_big=0x7f030022;
        public static final int download_new=0x7f030023;
        public static final int download_pic=0x7f030024;
        public static final int download_pic_logout=0x7f030025;
        public static final int download_work_pic=0x7f030026;
        public static final int empty_view=0x7f030027;
        public static final int feedback=0x7f030028;
        public static final int frame_header=0x7f030029;
        public static final int gridview_item_new_photo2=0x7f03002a;
        public static final int gridview_item_photo_selected=0x7f03002b;
        public static final int guide_project=0x7f03002c;
        public static final int guide_project_detail=0x7f03002d;
        public static final int head_login=0x7f03002e;
        public static final int head_logout=0x7f03002f;
        public static final int item_weibo_toast=0x7f030030;
        public static final int left_frame=0x7f030031;
        public static final int left_search=0x7f030032;
        public static final int left_search_listview_item=0x7f030033;
        public static final int listview_item_album=0x7f030034;
        public static final int listview_item_news=0x7f030035;
        public static final int listview_item_popwindow=0x7f030036;
        public static final int listview_item_regfollow=0x7f030037;
        public static final int listview_item_reggroup=0x7f030038;
        public static final int listview_item_remind=0x7f030039;
        public static final int listview_popwidow=0x7f03003a;
        public static final int ll_listview=0x7f03003b;
        public static final int ll_work_publish=0x7f03003c;
        public static final int login=0x7f03003d;
        public static final int longin2=0x7f03003e;
        public static final int main=0x7f03003f;
        public static final int new_msg_fragment=0x7f030040;
        public static final int new_remind_fragment=0x7f030041;
        public static final int news_entry=0x7f030042;
        public static final int news_entry3=0x7f030043;
        public static final int news_item=0x7f030044;
        public static final int news_item2=0x7f030045;
        public static final int newsentry=0x7f030046;
        public static final int popupdialogview=0x7f030047;
        public static final int project_detail=0x7f030048;
        public static final int project_detail2=0x7f030049;
        public static final int project_detail2_item=0x7f03004a;
        public static final int project_detail_listview_head=0x7f03004b;
        public static final int project_detail_listview_item=0x7f03004c;
        public static final int project_listview_head=0x7f03004d;
        public static final int publish=0x7f03004e;
        public static final int publish_work_listview_item=0x7f03004f;
        public static final int pull_to_refresh_header_horizontal=0x7f030050;
        public static final int pull_to_refresh_header_vertical=0x7f030051;
        public static final int r_okcanceldialogview=0x7f030052;
        public static final int regist=0x7f030053;
        public static final int regist_item=0x7f030054;
        public static final int regist_popup=0x7f030055;
        public static final int remind_item=0x7f030056;
        public static final int remind_item2=0x7f030057;
        public static final int right_frame=0x7f030058;
        public static final int right_personal_center_in=0x7f030059;
        public static final int right_personal_center_listview_item=0x7f03005a;
        public static final int right_personal_center_out=0x7f03005b;
        public static final int search_list=0x7f03005c;
        public static final int search_list2=0x7f03005d;
        public static final int setting=0x7f03005e;
        public static final int setting_other_setting=0x7f03005f;
        public static final int setting_share_account=0x7f030060;
        public static final int setting_view_setting=0x7f030061;
        public static final int share_item=0x7f030062;
        public static final int share_pic_logout=0x7f030063;
        public static final int showimage=0x7f030064;
        public static final int toast=0x7f030065;
        public static final int transport_weibo=0x7f030066;
        public static final int transport_weibo2=0x7f030067;
        public static final int update_view=0x7f030068;
        public static final int welcome=0x7f030069;
        public static final int work_detail_listview_head=0x7f03006a;
        public static final int workpublish_list_item=0x7f03006b;
        public static final int xlistview_footer=0x7f03006c;
        public static final int xlistview_header=0x7f03006d;
    }
    public static final class menu {
        public static final int browser_menu=0x7f0c0000;
        public static final int regist1=0x7f0c0001;
        public static final int regist2=0x7f0c0002;
        public static final int regist3=0x7f0c0003;
        public static final int regist_1=0x7f0c0004;
        public static final int welcome=0x7f0c0005;
    }
    public static final class od {
        public static final int photo=0x7f0d0000;
    }
    public static final class string {
        public static final int about=0x7f080077;
        public static final int about_bottom1=0x7f08007a;
        public static final int about_bottom2=0x7f08007b;
        public static final int about_desc=0x7f080079;
        public static final int about_level=0x7f080078;
        public static final int about_welcome=0x7f08007c;
        public static final int action_settings=0x7f080048;
        public static final int aes_password=0x7f08004a;
        public static final int app_name=0x7f080006;
        public static final int appid=0x7f08004e;
        public static final int authcode_url=0x7f080086;
        public static final int back=0x7f08004d;
        public static final int be_collected=0x7f08006e;
        public static final int be_hoted=0x7f08006b;
        public static final int cancel=0x7f08002a;
        public static final int cancle_collect=0x7f08006f;
        public static final int cancle_hot=0x7f08006c;
        public static final int dialog_exit=0x7f080084;
        public static final int douban=0x7f08001d;
        public static final int download_big=0x7f08007f;
        public static final int download_pic=0x7f08007e;
        public static final int download_pic_logout=0x7f080080;
        public static final int dropbox=0x7f080027;
        public static final int email=0x7f080018;
        public static final int evernote=0x7f08001f;
        public static final int exists_username=0x7f080046;
        public static final int facebook=0x7f080014;
        public static final int finish=0x7f08002b;
        public static final int flickr=0x7f080025;
        public static final int foursquare=0x7f080022;
        public static final int google_plus_client_inavailable=0x7f08000b;
        public static final int googleplus=0x7f080021;
        public static final int group_api=0x7f080091;
        public static final int hello_world=0x7f080049;
        public static final int instagram=0x7f080029;
        public static final int instagram_client_inavailable=0x7f08000e;
        public static final int internet_exception=0x7f080061;
        public static final int kaixin=0x7f080017;
        public static final int linkedin=0x7f080020;
        public static final int list_friends=0x7f080033;
        public static final int loading=0x7f080076;
        public static final int multi_share=0x7f08002f;
        public static final int neteasemicroblog=0x7f08001c;
        public static final int no_collect=0x7f080074;
        public static final int no_comment=0x7f080073;
        public static final int no_msg=0x7f080071;
        public static final int no_remind=0x7f080072;
        public static final int ok=0x7f08004c;
        public static final int passport_api=0x7f080092;
        public static final int passport_openapi_user=0x7f08008f;
        public static final int pic_save_path=0x7f08004b;
        public static final int pinterest=0x7f080024;
        public static final int pinterest_client_inavailable=0x7f08000d;
        public static final int press_again_exit=0x7f08007d;
        public static final int publish_work=0x7f080047;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f080003;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f080005;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f080004;
        public static final int pull_to_refresh_pull_label=0x7f080000;
        public static final int pull_to_refresh_refreshing_label=0x7f080002;
        public static final int pull_to_refresh_release_label=0x7f080001;
        public static final int qq=0x7f080023;
        public static final int qq_client_inavailable=0x7f08000c;
        public static final int qqshare_cancle_bind=0x7f080082;
        public static final int qzone=0x7f080011;
        public static final int regist_area=0x7f080055;
        public static final int regist_auth=0x7f08005b;
        public static final int regist_autologin=0x7f080045;
        public static final int regist_commit=0x7f080060;
        public static final int regist_desc_mail=0x7f080039;
        public static final int regist_desc_name=0x7f080036;
        public static final int regist_desc_pwd=0x7f080037;
        public static final int regist_desc_surepwd=0x7f080038;
        public static final int regist_error_area=0x7f080041;
        public static final int regist_error_firm=0x7f080042;
        public static final int regist_error_intreasting=0x7f080044;
        public static final int regist_error_job=0x7f080043;
        public static final int regist_error_mail=0x7f08003d;
        public static final int regist_error_mail_repeat=0x7f080040;
        public static final int regist_error_name=0x7f08003a;
        public static final int regist_error_name_repeat=0x7f08003f;
        public static final int regist_error_phone=0x7f08003e;
        public static final int regist_error_pwd=0x7f08003b;
        public static final int regist_error_surepwd=0x7f08003c;
        public static final int regist_female=0x7f08005d;
        public static final int regist_firm=0x7f080056;
        public static final int regist_intreasting=0x7f080058;
        public static final int regist_job=0x7f080057;
        public static final int regist_mail=0x7f080052;
        public static final int regist_male=0x7f08005c;
        public static final int regist_name=0x7f08004f;
        public static final int regist_next=0x7f08005e;
        public static final int regist_phone=0x7f080059;
        public static final int regist_pwd=0x7f080050;
        public static final int regist_refferrer=0x7f08005a;
        public static final int regist_sex=0x7f080054;
        public static final int regist_skip=0x7f08005f;
        public static final int regist_sure_name=0x7f080053;
        public static final int regist_sure_pwd=0x7f080051;
        public static final int regist_title=0x7f080035;
        public static final int register_name_digits=0x7f080085;
        public static final int renren=0x7f080016;
        public static final int search_edit_hint=0x7f080075;
        public static final int secrectKey=0x7f08009f;
        public static final int secrectKey_blog=0x7f08009e;
        public static final int secrectKey_passport=0x7f08009b;
        public static final int secrectKey_passport_regist=0x7f08009c;
        public static final int secrectKey_test=0x7f08009a;
        public static final int secrectKey_weibo4a=0x7f08009d;
        public static final int select_one_plat_at_least=0x7f080032;
        public static final int share=0x7f08002e;
        public static final int share_canceled=0x7f080031;
        public static final int share_completed=0x7f080030;
        public static final int share_failed=0x7f080034;
        public static final int share_pic_logout=0x7f080081;
        public static final int share_to=0x7f08002d;
        public static final int share_url=0x7f080098;
        public static final int share_work_url=0x7f080099;
        public static final int sharing=0x7f08002c;
        public static final int shortmessage=0x7f080019;
        public static final int sinashare_cancle_bind=0x7f080083;
        public static final int sinaweibo=0x7f08000f;
        public static final int sohumicroblog=0x7f08001a;
        public static final int sohusuishenkan=0x7f08001b;
        public static final int tencentweibo=0x7f080010;
        public static final int to_collect=0x7f08006d;
        public static final int to_comment=0x7f080068;
        public static final int to_hot=0x7f08006a;
        public static final int to_relay=0x7f080069;
        public static final int to_share=0x7f080070;
        public static final int tumblr=0x7f080026;
        public static final int twitter=0x7f080015;
        public static final int url_api=0x7f080089;
        public static final int url_blog=0x7f080087;
        public static final int url_blog_api=0x7f08008c;
        public static final int url_getclass=0x7f0800a0;
        public static final int url_openapi=0x7f080088;
        public static final int url_testphoto_api=0x7f080097;
        public static final int url_testphoto_openapi_commend=0x7f080095;
        public static final int url_testphoto_openapi_project=0x7f080094;
        public static final int url_testphoto_openapi_review=0x7f080096;
        public static final int url_testphoto_openapi_share=0x7f080093;
        public static final int url_weibo4a=0x7f08008a;
        public static final int url_weibo4a_open=0x7f08008b;
        public static final int url_work_api=0x7f08008d;
        public static final int url_work_openapi=0x7f08008e;
        public static final int vkontakte=0x7f080028;
        public static final int website=0x7f080008;
        public static final int wechat=0x7f080012;
        public static final int wechat_client_inavailable=0x7f08000a;
        public static final int wechatmoments=0x7f080013;
        public static final int weibo4a_api=0x7f080090;
        public static final int weibo_oauth_regiseter=0x7f080007;
        public static final int weibo_upload_content=0x7f080009;
        public static final int xlistview_footer_hint_normal=0x7f080066;
        public static final int xlistview_footer_hint_ready=0x7f080067;
        public static final int xlistview_header_hint_loading=0x7f080064;
        public static final int xlistview_header_hint_normal=0x7f080062;
        public static final int xlistview_header_hint_ready=0x7f080063;
        public static final int xlistview_header_last_time=0x7f080065;
        public static final int youdao=0x7f08001e;
    }
    public static final class style {
        public static final int AnimBottomRaise=0x7f09000e;
        public static final int AnimTop2=0x7f09000c;
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int MyDialogStyleFull=0x7f09000d;
        public static final int MyDialogStyleGuide=0x7f09000b;
        public static final int MyDialogStyleTop=0x7f09000a;
        public static final int MyInput=0x7f090003;
        public static final int RadioButtonStyles=0x7f09000f;
        public static final int regist_bg=0x7f090002;
        public static final int regist_desc=0x7f090006;
        public static final int regist_desc_default=0x7f090007;
        public static final int regist_desc_error=0x7f090008;
        public static final int regist_desc_sure=0x7f090009;
        public static final int regist_input=0x7f090005;
        public static final int regist_lable=0x7f090004;
    }
    public static final class styleable {
    	/** Attributes that can be used with a SwipeLayout.
    	
           <p>Includes the following attributes:</p>
            <table>
            
            <tr><td><code>{@link #SwipeLayout_drag_edge com.dranemex.indoor:drag_edge}</code></td><td></td></tr>
            <tr><td><code>{@link #SwipeLayout_show_mode com.dranemex.indoor:show_mode}</code></td><td></td></tr>
            </table>
		@see #SwipeLayout_drag_edge
		@see #SwipeLayout_show_mode
		 */
        public static final int[] SwipeLayout={
                0x7f010036, 0x7f010037
        };
        public static final int SwipeLayout_drag_edge=0;
        public static final int SwipeLayout_show_mode=1;
        /** Attributes that can be used with a CircleFlowIndicator.
    	
           <p>Includes the following attributes:</p>
            <table>
            
            <tr><td><code>{@link #CircleFlowIndicator_activeColor com.dranemex.indoor:activeColor}</code></td><td></td></tr>
            <tr><td><code>{@link #CircleFlowIndicator_activeType com.dranemex.indoor:activeType}</code></td><td></td></tr>
            <tr><td><code>{@link #CircleFlowIndicator_centered com.dranemex.indoor:centered}</code></td><td></td></tr>
            <tr><td><code>{@link #CircleFlowIndicator_fadeOut com.dranemex.indoor:fadeOut}</code></td><td></td></tr>
            <tr><td><code>{@link #CircleFlowIndicator_inactiveColor com.dranemex.indoor:inactiveColor}</code></td><td></td></tr>
            <tr><td><code>{@link #CircleFlowIndicator_inactiveType com.dranemex.indoor:inactiveType}</code></td><td></td></tr>
            <tr><td><code>{@link #CircleFlowIndicator_radius com.dranemex.indoor:radius}</code></td><td></td></tr>
            <tr><td><code>{@link #CircleFlowIndicator_snap com.dranemex.indoor:snap}</code></td><td></td></tr>
            <tr><td><code>{@link #CircleFlowIndicator_spacing com.dranemex.indoor:spacing}</code></td><td></td></tr>
            </table>
		@see #CircleFlowIndicator_activeColor
		@see #CircleFlowIndicator_activeType
		@see #CircleFlowIndicator_centered
		@see #CircleFlowIndicator_fadeOut
		@see #CircleFlowIndicator_inactiveColor
		@see #CircleFlowIndicator_inactiveType
		@see #CircleFlowIndicator_radius
		@see #CircleFlowIndicator_snap
		@see #CircleFlowIndicator_spacing
		 */
        public static final int[] CircleFlowIndicator={
                0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
        0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029,
        0x7f01002a
        };
        public static final int CircleFlowIndicator_activeColor=0;
        public static final int CircleFlowIndicator_activeType=7;
        public static final int CircleFlowIndicator_centered=4;
        public static final int CircleFlowIndicator_fadeOut=5;
        public static final int CircleFlowIndicator_inactiveColor=1;
        public static final int CircleFlowIndicator_inactiveType=6;
        public static final int CircleFlowIndicator_radius=2;
        public static final int CircleFlowIndicator_snap=8;
        public static final int CircleFlowIndicator_spacing=3;
        /** Attributes that can be used with a FlipViewController.
    	
           <p>Includes the following attributes:</p>
            <table>
            
            <tr><td><code>{@link #FlipViewController_animationBitmapFormat com.dranemex.indoor:animationBitmapFormat}</code></td><td></td></tr>
            <tr><td><code>{@link #FlipViewController_orientation com.dranemex.indoor:orientation}</code></td><td></td></tr>
            </table>
		@see #FlipViewController_animationBitmapFormat
		@see #FlipViewController_orientation
		 */
        public static final int[] FlipViewController={
                0x7f010013, 0x7f010014
        };
        public static final int FlipViewController_animationBitmapFormat=1;
        public static final int FlipViewController_orientation=0;
        /** Attributes that can be used with a PullToRefresh.
    	
           <p>Includes the following attributes:</p>
            <table>
            
            <tr><td><code>{@link #PullToRefresh_ptrAdapterViewBackground com.dranemex.indoor:ptrAdapterViewBackground}</code></td><td></td></tr>
            <tr><td><code>{@link #PullToRefresh_ptrAnimationStyle com.dranemex.indoor:ptrAnimationStyle}</code></td><td></td></tr>
            <tr><td><code>{@link #PullToRefresh_ptrDrawable com.dranemex.indoor:ptrDrawable}</code></td><td></td></tr>
            <tr><td><code>{@link #PullToRefresh_ptrDrawableBottom com.dranemex.indoor:ptrDrawableBottom}</code></td><td></td></tr>
            <tr><td><code>{@link #PullToRefresh_ptrDrawableEnd com.dranemex.indoor:ptrDrawableEnd}</code></td><td></td></tr>
            <tr><td><code>{@link #PullToRefresh_ptrDrawableStart com.dranemex.indoor:ptrDrawableStart}</code></td><td></td></tr>
            <tr><td><code>{@link #PullToRefresh_ptrDrawableTop com.dranemex.indoor:ptrDrawableTop}</code></td><td></td></tr>
            <tr><td><code>{@link #PullToRefresh_ptrHeaderBackground com.dranemex.indoor:ptrHeaderBackground}</code></td><td></td></tr>
            <tr><td><code>{@link #PullToRefresh_ptrHeaderSubTextColor com.dranemex.indoor:ptrHeaderSubTextColor}</code></td><td></td></tr>
            <tr><td><code>{@link #PullToRefresh_ptrHeaderTextAppearance com.dranemex.indoor:ptrHeaderTextAppearance}</code></td><td></td></tr>
            <tr><td><code>{@link #PullToRefresh_ptrHeaderTextColor com.dranemex.indoor:ptrHeaderTextColor}</code></td><td></td></tr>
            <tr><td><code>{@link #PullToRefresh_ptrListViewExtrasEnabled com.dranemex.indoor:ptrListViewExtrasEnabled}</code></td><td></td></tr>
            <tr><td><code>{@link #PullToRefresh_ptrMode com.dranemex.indoor:ptrMode}</code></td><td></td></tr>
            <tr><td><code>{@link #PullToRefresh_ptrOverScroll com.dranemex.indoor:ptrOverScroll}</code></td><td></td></tr>
            <tr><td><code>{@link #PullToRefresh_ptrRefreshableViewBackground com.dranemex.indoor:ptrRefreshableViewBackground}</code></td><td></td></tr>
            <tr><td><code>{@link #PullToRefresh_ptrRotateDrawableWhilePulling com.dranemex.indoor:ptrRotateDrawableWhilePulling}</code></td><td></td></tr>
            <tr><td><code>{@link #PullToRefresh_ptrScrollingWhileRefreshingEnabled com.dranemex.indoor:ptrScrollingWhileRefreshingEnabled}</code></td><td></td></tr>
            <tr><td><code>{@link #PullToRefresh_ptrShowIndicator com.dranemex.indoor:ptrShowIndicator}</code></td><td></td></tr>
            <tr><td><code>{@link #PullToRefresh_ptrSubHeaderTextAppearance com.dranemex.indoor:ptrSubHeaderTextAppearance}</code></td><td></td></tr>
            </table>
		@see #PullToRefresh_ptrAdapterViewBackground
		@see #PullToRefresh_ptrAnimationStyle
		@see #PullToRefresh_ptrDrawable
		@see #PullToRefresh_ptrDrawableBottom
		@see #PullToRefresh_ptrDrawableEnd
		@see #PullToRefresh_ptrDrawableStart
		@see #PullToRefresh_ptrDrawableTop
		@see #PullToRefresh_ptrHeaderBackground
		@see #PullToRefresh_ptrHeaderSubTextColor
		@see #PullToRefresh_ptrHeaderTextAppearance
		@see #PullToRefresh_ptrHeaderTextColor
		@see #PullToRefresh_ptrListViewExtrasEnabled
		@see #PullToRefresh_ptrMode
		@see #PullToRefresh_ptrOverScroll
		@see #PullToRefresh_ptrRefreshableViewBackground
		@see #PullToRefresh_ptrRotateDrawableWhilePulling
		@see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
		@see #PullToRefresh_ptrShowIndicator
		@see #PullToRefresh_ptrSubHeaderTextAppearance
		 */
        public static final int[] PullToRefresh={
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
        0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
        0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
        0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
        0x7f010010, 0x7f010011, 0x7f010012
        };
        public static final int PullToRefresh_ptrAdapterViewBackground=16;
        public static final int PullToRefresh_ptrAnimationStyle=12;
        public static final int PullToRefresh_ptrDrawable=6;
        public static final int PullToRefresh_ptrDrawableBottom=18;
        public static final int PullToRefresh_ptrDrawableEnd=8;
        public static final int PullToRefresh_ptrDrawableStart=7;
        public static final int PullToRefresh_ptrDrawableTop=17;
        public static final int PullToRefresh_ptrHeaderBackground=1;
        public static final int PullToRefresh_ptrHeaderSubTextColor=3;
        public static final int PullToRefresh_ptrHeaderTextAppearance=10;
        public static final int PullToRefresh_ptrHeaderTextColor=2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
        public static final int PullToRefresh_ptrMode=4;
        public static final int PullToRefresh_ptrOverScroll=9;
        public static final int PullToRefresh_ptrRefreshableViewBackground=0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
        public static final int PullToRefresh_ptrShowIndicator=5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
        /** Attributes that can be used with a SwipeListView.
    	
           <p>Includes the following attributes:</p>
            <table>
            
            <tr><td><code>{@link #SwipeListView_swipeActionLeft com.dranemex.indoor:swipeActionLeft}</code></td><td></td></tr>
            <tr><td><code>{@link #SwipeListView_swipeActionRight com.dranemex.indoor:swipeActionRight}</code></td><td></td></tr>
            <tr><td><code>{@link #SwipeListView_swipeAnimationTime com.dranemex.indoor:swipeAnimationTime}</code></td><td></td></tr>
            <tr><td><code>{@link #SwipeListView_swipeBackView com.dranemex.indoor:swipeBackView}</code></td><td></td></tr>
            <tr><td><code>{@link #SwipeListView_swipeCloseAllItemsWhenMoveList com.dranemex.indoor:swipeCloseAllItemsWhenMoveList}</code></td><td></td></tr>
            <tr><td><code>{@link #SwipeListView_swipeDrawableChecked com.dranemex.indoor:swipeDrawableChecked}</code></td><td></td></tr>
            <tr><td><code>{@link #SwipeListView_swipeDrawableUnchecked com.dranemex.indoor:swipeDrawableUnchecked}</code></td><td></td></tr>
            <tr><td><code>{@link #SwipeListView_swipeFrontView com.dranemex.indoor:swipeFrontView}</code></td><td></td></tr>
            <tr><td><code>{@link #SwipeListView_swipeMode com.dranemex.indoor:swipeMode}</code></td><td></td></tr>
            <tr><td><code>{@link #SwipeListView_swipeOffsetLeft com.dranemex.indoor:swipeOffsetLeft}</code></td><td></td></tr>
            <tr><td><code>{@link #SwipeListView_swipeOffsetRight com.dranemex.indoor:swipeOffsetRight}</code></td><td></td></tr>
            <tr><td><code>{@link #SwipeListView_swipeOpenOnLongPress com.dranemex.indoor:swipeOpenOnLongPress}</code></td><td></td></tr>
            </table>
		@see #SwipeListView_swipeActionLeft
		@see #SwipeListView_swipeActionRight
		@see #SwipeListView_swipeAnimationTime
		@see #SwipeListView_swipeBackView
		@see #SwipeListView_swipeCloseAllItemsWhenMoveList
		@see #SwipeListView_swipeDrawableChecked
		@see #SwipeListView_swipeDrawableUnchecked
		@see #SwipeListView_swipeFrontView
		@see #SwipeListView_swipeMode
		@see #SwipeListView_swipeOffsetLeft
		@see #SwipeListView_swipeOffsetRight
		@see #SwipeListView_swipeOpenOnLongPress
		 */
        public static final int[] SwipeListView={
                0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
        0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
        0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020
        };
        public static final int SwipeListView_swipeActionLeft=8;
        public static final int SwipeListView_swipeActionRight=9;
        public static final int SwipeListView_swipeAnimationTime=1;
        public static final int SwipeListView_swipeBackView=6;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList=4;
        public static final int SwipeListView_swipeDrawableChecked=10;
        public static final int SwipeListView_swipeDrawableUnchecked=11;
        public static final int SwipeListView_swipeFrontView=5;
        public static final int SwipeListView_swipeMode=7;
        public static final int SwipeListView_swipeOffsetLeft=2;
        public static final int SwipeListView_swipeOffsetRight=3;
        public static final int SwipeListView_swipeOpenOnLongPress=0;
        /** Attributes that can be used with a TitleFlowIndicator.
    	
           <p>Includes the following attributes:</p>
            <table>
            
            <tr><td><code>{@link #TitleFlowIndicator_clipPadding com.dranemex.indoor:clipPadding}</code></td><td></td></tr>
            <tr><td><code>{@link #TitleFlowIndicator_customTypeface com.dranemex.indoor:customTypeface}</code></td><td></td></tr>
            <tr><td><code>{@link #TitleFlowIndicator_footerColor com.dranemex.indoor:footerColor}</code></td><td></td></tr>
            <tr><td><code>{@link #TitleFlowIndicator_footerLineHeight com.dranemex.indoor:footerLineHeight}</code></td><td></td></tr>
            <tr><td><code>{@link #TitleFlowIndicator_footerTriangleHeight com.dranemex.indoor:footerTriangleHeight}</code></td><td></td></tr>
            <tr><td><code>{@link #TitleFlowIndicator_selectedBold com.dranemex.indoor:selectedBold}</code></td><td></td></tr>
            <tr><td><code>{@link #TitleFlowIndicator_selectedColor com.dranemex.indoor:selectedColor}</code></td><td></td></tr>
            <tr><td><code>{@link #TitleFlowIndicator_selectedSize com.dranemex.indoor:selectedSize}</code></td><td></td></tr>
            <tr><td><code>{@link #TitleFlowIndicator_textColor com.dranemex.indoor:textColor}</code></td><td></td></tr>
            <tr><td><code>{@link #TitleFlowIndicator_textSize com.dranemex.indoor:textSize}</code></td><td></td></tr>
            <tr><td><code>{@link #TitleFlowIndicator_titlePadding com.dranemex.indoor:titlePadding}</code></td><td></td></tr>
            </table>
		@see #TitleFlowIndicator_clipPadding
		@see #TitleFlowIndicator_customTypeface
		@see #TitleFlowIndicator_footerColor
		@see #TitleFlowIndicator_footerLineHeight
		@see #TitleFlowIndicator_footerTriangleHeight
		@see #TitleFlowIndicator_selectedBold
		@see #TitleFlowIndicator_selectedColor
		@see #TitleFlowIndicator_selectedSize
		@see #TitleFlowIndicator_textColor
		@see #TitleFlowIndicator_textSize
		@see #TitleFlowIndicator_titlePadding
		 */
        public static final int[] TitleFlowIndicator={
                0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
        0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032,
        0x7f010033, 0x7f010034, 0x7f010035
        };
        public static final int TitleFlowIndicator_clipPadding=1;
        public static final int TitleFlowIndicator_customTypeface=10;
        public static final int TitleFlowIndicator_footerColor=8;
        public static final int TitleFlowIndicator_footerLineHeight=7;
        public static final int TitleFlowIndicator_footerTriangleHeight=9;
        public static final int TitleFlowIndicator_selectedBold=3;
        public static final int TitleFlowIndicator_selectedColor=2;
        public static final int TitleFlowIndicator_selectedSize=4;
        public static final int TitleFlowIndicator_textColor=5;
        public static final int TitleFlowIndicator_textSize=6;
        public static final int TitleFlowIndicator_titlePadding=0;
        /** Attributes that can be used with a ViewFlow.
    	
           <p>Includes the following attributes:</p>
            <table>
            
            <tr><td><code>{@link #ViewFlow_sidebuffer com.dranemex.indoor:sidebuffer}</code></td><td></td></tr>
            </table>
		@see #ViewFlow_sidebuffer
		 */
        public static final int[] ViewFlow={
                0x7f010021
        };
        public static final int ViewFlow_sidebuffer=0;
    }
    public static final class xml {
        public static final int setting=0x7f050000;
    }
}
