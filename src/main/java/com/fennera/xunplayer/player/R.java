package com.fennera.xunplayer.player;

public final class R {
    private R() {}

    public static final class anim {
        public static final int slide_in_bottom = 2130772001;
        public static final int slide_in_top = 2130772002;
        public static final int slide_out_bottom = 2130772003;
        public static final int slide_out_top = 2130772004;

        private anim() {}
    }

    public static final class color {
        public static final int green_color = 2131034213;
        public static final int mediacontroller_bg = 2131034245;
        public static final int mediacontroller_bg_pressed = 2131034246;
        public static final int text_color = 2131034299;
        public static final int transparent = 2131034316;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099723;

        private dimen() {}
    }

    public static final class drawable {
        public static final int anim_loading = 2131165281;
        public static final int bg_mediacontroller_button = 2131165320;
        public static final int bg_title_button_player = 2131165330;
        public static final int ic_launcher = 2131165546;
        public static final int ic_menu_back = 2131165548;
        public static final int ic_player_back = 2131165549;
        public static final int ic_player_forward = 2131165550;
        public static final int loading_frame1 = 2131165738;
        public static final int loading_frame2 = 2131165739;
        public static final int loading_frame3 = 2131165740;
        public static final int loading_frame4 = 2131165741;
        public static final int mediacontroller_button = 2131165753;
        public static final int mediacontroller_pause = 2131165754;
        public static final int mediacontroller_play = 2131165755;
        public static final int player_download_rate = 2131165863;
        public static final int player_mediacontroller_pause = 2131165864;
        public static final int player_mediacontroller_play = 2131165865;
        public static final int scrubber_control_disabled_holo = 2131165942;
        public static final int scrubber_control_focused_holo = 2131165943;
        public static final int scrubber_control_normal_holo = 2131165944;
        public static final int scrubber_control_pressed_holo = 2131165945;
        public static final int scrubber_control_selector_holo = 2131165946;
        public static final int scrubber_primary_holo = 2131165947;
        public static final int scrubber_progress_horizontal_holo_dark = 2131165948;
        public static final int scrubber_secondary_holo = 2131165949;
        public static final int scrubber_track_holo_dark = 2131165950;

        private drawable() {}
    }

    public static final class id {
        public static final int back_button = 2131230778;
        public static final int bottomlayout = 2131230814;
        public static final int current_time = 2131230912;
        public static final int download_speed = 2131230948;
        public static final int houtui = 2131231080;
        public static final int loading = 2131231393;
        public static final int loading_message = 2131231396;
        public static final int mediacontroller_file_name = 2131231444;
        public static final int mediacontroller_play_pause = 2131231445;
        public static final int mediacontroller_seekbar = 2131231446;
        public static final int mediacontroller_time_current = 2131231447;
        public static final int mediacontroller_time_total = 2131231448;
        public static final int play_button = 2131231530;
        public static final int qianjin = 2131231574;
        public static final int root = 2131231629;
        public static final int seekbar = 2131231669;
        public static final int time_current = 2131231752;
        public static final int time_layout = 2131231753;
        public static final int time_text = 2131231755;
        public static final int time_total = 2131231756;
        public static final int toplayout = 2131231774;
        public static final int videoView = 2131232103;
        public static final int video_name = 2131232105;
        public static final int video_root = 2131232106;

        private id() {}
    }

    public static final class layout {
        public static final int activity_video = 2131361998;
        public static final int layout_mediacontroller = 2131362209;
        public static final int mediacontroller = 2131362220;

        private layout() {}
    }

    public static final class raw {
        public static final int libarm = 2131558408;

        private raw() {}
    }

    public static final class string {
        public static final int VideoView_error_button = 2131623939;
        public static final int VideoView_error_text_invalid_progressive_playback = 2131623940;
        public static final int VideoView_error_text_unknown = 2131623941;
        public static final int VideoView_error_title = 2131623942;
        public static final int app_name = 2131624042;
        public static final int load_complete = 2131624099;
        public static final int mediacontroller_play_pause = 2131624101;
        public static final int permission_group_tools_description = 2131624115;
        public static final int permission_group_tools_label = 2131624116;
        public static final int permission_receive_messages_description = 2131624117;
        public static final int permission_receive_messages_label = 2131624118;
        public static final int permission_write_providers_description = 2131624119;
        public static final int permission_write_providers_label = 2131624120;
        public static final int player_complete = 2131624131;
        public static final int player_loading = 2131624132;
        public static final int player_network_eror = 2131624133;
        public static final int player_path_error = 2131624134;
        public static final int vitamio_init_decoders = 2131624305;
        public static final int vitamio_library_app_name = 2131624306;

        private string() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 2131689479;
        public static final int MediaController_Button = 2131689655;
        public static final int MediaController_Button_Style = 2131689656;
        public static final int MediaController_SeekBar = 2131689657;
        public static final int MediaController_Text = 2131689658;

        private style() {}
    }
}
