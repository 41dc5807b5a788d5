package app.daldetec.player;

public final class R {

    private R() {}

    /* ---------------- COLOR ---------------- */
    public static final class color {
        private color() {}
        public static int background = 2131034141;
        public static int green = 2131034164;
        public static int tvbd_bg = 2131034203;
        public static int tvbd_blue = 2131034204;
    }

    /* ---------------- DRAWABLE ---------------- */
    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_brand_foreground = 2131165277;
        public static int ic_launcher_foreground = 2131165278;
        public static int ic_launcher_legacy = 2131165279;
        public static int ic_launcher_legacy_bitmap = 2131165280;
        public static int tv_banner = 2131165297;
        public static int tv_banner_brand = 2131165298;
    }

    /* ---------------- MIPMAP ---------------- */
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131492864;
    }

    /* ---------------- STRING ---------------- */
    public static final class string {
        private string() {}
        public static int app_name = 2131558428;
    }

    /* ---------------- STYLE ---------------- */
    public static final class style {
        private style() {}
        public static int AppTheme = 2131623941;
    }

    /* ---------------- XML ---------------- */
    public static final class xml {
        private xml() {}
        public static int network_security_config = 2131755008;
        public static int ota_file_paths = 2131755009;
    }
}
