package com.cydalin.app;

public final class R {
    private R() {}

    public static final class bool {
        private bool() {}
        public static int enable_system_alarm_service_default = 2130968576;
        public static int enable_system_foreground_service_default = 2130968577;
        public static int enable_system_job_service_default = 2130968578;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 2131165191;
        public static int logo = 2131165192;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131427328;
        public static int ic_launcher_round = 2131427329;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131492865;
        public static int app_tagline = 2131492866;
        public static int error_fields_required = 2131492879;
        public static int error_passwords_mismatch = 2131492880;
        public static int error_register_fields = 2131492881;
        public static int login_button = 2131492884;
        public static int login_go_register = 2131492885;
        public static int login_label_password = 2131492886;
        public static int login_label_username = 2131492887;
        public static int login_logo_desc = 2131492888;
        public static int login_no_account = 2131492889;
        public static int login_remember = 2131492890;
        public static int login_title = 2131492891;
        public static int register_back_desc = 2131492953;
        public static int register_button = 2131492954;
        public static int register_field_celular = 2131492955;
        public static int register_field_confirm = 2131492956;
        public static int register_field_correo = 2131492957;
        public static int register_field_nombre = 2131492958;
        public static int register_field_password = 2131492959;
        public static int register_field_username = 2131492960;
        public static int register_hint_celular = 2131492961;
        public static int register_hint_correo = 2131492962;
        public static int register_hint_nombre = 2131492963;
        public static int register_hint_username = 2131492964;
        public static int register_title = 2131492965;
        public static int sermons_back_desc = 2131492967;
        public static int sermons_coming_soon = 2131492968;
        public static int sermons_coming_soon_desc = 2131492969;
        public static int sermons_title = 2131492970;
    }

    public static final class style {
        private style() {}
        public static int Theme_CydaLin = 2131558415;
    }
}
