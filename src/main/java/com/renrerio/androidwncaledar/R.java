package com.renrerio.androidwncaledar;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int bg_blue = 0x7f050023;
        public static final int bg_color = 0x7f050024;
        public static final int bg_gray = 0x7f050025;
        public static final int bg_mine_item = 0x7f050026;
        public static final int black = 0x7f050028;
        public static final int black_translucence = 0x7f05002a;
        public static final int blue = 0x7f05002b;
        public static final int btn_txt_color = 0x7f050034;
        public static final int btndown_orange = 0x7f050035;
        public static final int color1 = 0x7f05003d;
        public static final int color2 = 0x7f05003e;
        public static final int color3 = 0x7f05003f;
        public static final int color4 = 0x7f050040;
        public static final int fm_mine_line = 0x7f05005a;
        public static final int fm_mine_nickname = 0x7f05005b;
        public static final int fm_mine_textcolor = 0x7f05005c;
        public static final int fm_mine_titlenamecolor = 0x7f05005d;
        public static final int grade_redColor = 0x7f050060;
        public static final int grade_text = 0x7f050061;
        public static final int gray = 0x7f050062;
        public static final int gray_deep = 0x7f050063;
        public static final int green = 0x7f050064;
        public static final int green_home = 0x7f050066;
        public static final int header_color = 0x7f050068;
        public static final int light_gray = 0x7f05006c;
        public static final int line_gray = 0x7f05006d;
        public static final int line_shallow_gray = 0x7f05006e;
        public static final int login_line = 0x7f05006f;
        public static final int login_textcolor = 0x7f050070;
        public static final int main_center_color_one = 0x7f050071;
        public static final int main_center_color_three = 0x7f050072;
        public static final int main_center_color_two = 0x7f050073;
        public static final int main_color_black = 0x7f050074;
        public static final int main_color_orange = 0x7f050075;
        public static final int main_font_color = 0x7f050076;
        public static final int main_left_title_h = 0x7f050077;
        public static final int main_left_title_m = 0x7f050078;
        public static final int orange = 0x7f05008a;
        public static final int order_item_goods = 0x7f05008b;
        public static final int pink = 0x7f050096;
        public static final int puerto_rico = 0x7f05009f;
        public static final int red = 0x7f0500a0;
        public static final int redmoney = 0x7f0500a2;
        public static final int retriver_text = 0x7f0500a3;
        public static final int retriver_textHint = 0x7f0500a4;
        public static final int sliding_menu_background = 0x7f0500ac;
        public static final int sliding_menu_body_background = 0x7f0500ad;
        public static final int sliding_menu_item_down = 0x7f0500ae;
        public static final int sliding_menu_item_release = 0x7f0500af;
        public static final int smallBlackBoard_text = 0x7f0500b1;
        public static final int text_black = 0x7f0500b9;
        public static final int text_blue = 0x7f0500ba;
        public static final int text_dark = 0x7f0500bc;
        public static final int text_gray = 0x7f0500bd;
        public static final int text_light = 0x7f0500be;
        public static final int text_red = 0x7f0500bf;
        public static final int textdown_blue = 0x7f0500c0;
        public static final int theme_red = 0x7f0500c2;
        public static final int title_bar_background = 0x7f0500c5;
        public static final int title_bar_background_gray = 0x7f0500c6;
        public static final int title_bar_background_orange = 0x7f0500c7;
        public static final int title_bar_background_pink = 0x7f0500c8;
        public static final int transparent = 0x7f0500cc;
        public static final int txt_Grey = 0x7f0500cf;
        public static final int txt_curriculum_name = 0x7f0500d0;
        public static final int txt_curriculum_title = 0x7f0500d1;
        public static final int txt_error_title = 0x7f0500d2;
        public static final int txt_find_color = 0x7f0500d3;
        public static final int txt_money_color = 0x7f0500d4;
        public static final int txt_msg_color = 0x7f0500d5;
        public static final int txt_score_color = 0x7f0500d7;
        public static final int txt_seekbar_color = 0x7f0500d8;
        public static final int txt_teacher_color = 0x7f0500da;
        public static final int txt_teacher_name = 0x7f0500db;
        public static final int txt_teacher_names = 0x7f0500dc;
        public static final int txt_teacher_red = 0x7f0500dd;
        public static final int txt_teacherz_color = 0x7f0500de;
        public static final int txt_time_color = 0x7f0500df;
        public static final int txt_title_detail = 0x7f0500e0;
        public static final int txt_way_color = 0x7f0500e1;
        public static final int txtcode_color = 0x7f0500e2;
        public static final int txthit_color = 0x7f0500e3;
        public static final int white = 0x7f0500e7;
        public static final int white_alpha = 0x7f0500e8;
        public static final int white_milk = 0x7f0500e9;
        public static final int white_translucence = 0x7f0500ea;
        public static final int white_translucence2 = 0x7f0500eb;
        public static final int white_water = 0x7f0500ec;
        public static final int yellow = 0x7f0500ef;
        public static final int yellow_earth = 0x7f0500f1;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f06004b;
        public static final int activity_vertical_margin = 0x7f06004c;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f07016a;
        public static final int ic_lunch = 0x7f07016b;
        public static final int icon_1 = 0x7f070171;
        public static final int icon_2 = 0x7f070172;
        public static final int icon_3 = 0x7f070173;
        public static final int icon_rl = 0x7f07018f;
        public static final int icond = 0x7f07019b;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_settings = 0x7f08001f;
        public static final int ll_dp = 0x7f080267;
        public static final int main_btn1 = 0x7f0802c6;
        public static final int main_btn2 = 0x7f0802c7;
        public static final int main_btn3 = 0x7f0802c8;
        public static final int main_btn4 = 0x7f0802c9;
        public static final int main_btn5 = 0x7f0802ca;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 0x7f0a00b6;

        private layout() {
        }
    }

    public static final class menu {
        public static final int main = 0x7f0b0001;

        private menu() {
        }
    }

    public static final class string {
        public static final int action_settings = 0x7f0e002b;
        public static final int app_name = 0x7f0e006a;
        public static final int hello_world = 0x7f0e008f;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0f0007;
        public static final int AppTheme = 0x7f0f0009;

        private style() {
        }
    }
}
