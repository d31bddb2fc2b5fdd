/*
 * Holds the app's shared constants: host names and paths, server settings, and enums that pair
 * each named case with a fixed code, delay, message or URL piece, read back through get().
 * SITE_URL's static helpers build full page addresses by putting mobile_home in front of a path.
 * JAVA_SCRIPT_HANDLER names the object that the VideoScript script calls.
 */
package com.me.filestar.define;

public class Define {

    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";

    public static final String API_URI = "m.examplesite.example";

    public static final String MOBILE_HOME = "m.examplesite.example";
    public static final String MOBILE_LOGIN = "/member/login.html";

    public static final String SITE_NAME = "examplesite";
    public static final String HOST = "examplesite.example";

    public static final String CLOUD_DNS = "examplesiteftp.cloud.example";

    public static final String filestar_DEFAULT_FTP_IP = "203.0.113.10";
    public static final String SUBTITLE_FILE_NAME_EXTENSION = ".smi";

    public static final String MGRID_SERVER_ID = "examplesite";
    public static final String MGRID_SERVER_PWD = "YOUR_MGRID_SERVER_PASSWORD";
    public static final String MGRID_SERVER_PORT = "5588";
    public static final String MGRID_SITE_ID = "examplesite";

    /**
     * Must equal the object name the VideoScript script calls (FILESTAR_HANDLER.play_message1 and
     * play_message2), so the two must change together.
     */
    public static final String JAVA_SCRIPT_HANDLER = "FILESTAR_HANDLER";

    public enum ACTIVITY_RESULT {
        go_home(1),
        login_ok(2),
        unlock_ok(3);
        private int value;

        ACTIVITY_RESULT(int nCode) { this.value = nCode; }

        public int get() {
            return this.value;
        }
    }

    /**
     * Zero means success and every failure is negative, with ETC (-100) as the catch-all.
     */
    public enum GRID_ERROR {
        OK(0),
        FILE_EXISTS(-1),
        WRONG_PARAMETER(-2),
        WRITE(-3),
        SPACE_LACK(-4),
        WRONG_DIRECTORY(-5),
        WRONG_WORK(-6),
        ETC(-100);

        private int value;

        GRID_ERROR(int nCode) { this.value = nCode; }

        public int get() {
            return this.value;
        }
    }

    /**
     * Codes 0 to 15 run one apart, and MESSAGE stands apart at 1000.
     */
    public enum ERROR {
        WIFI(0),
        FREE_STORAGE(1),
        DOWN_URL(2),
        NO(3),
        CONNECT_FTP(4),
        INPUT_STREAM(5),
        WRITE(6),
        FTP_LOGIN(7),
        OUTFILE(8),
        ACCESS_OUTFILE(9),
        CONNECT_HTTP(10),
        READ(11),
        SOCKET(12),
        GET_FILE_INFO(13),
        UNKNOWN_HOST(14),
        EXCEPTION(15),
        MESSAGE(1000);

        private int value;
        ERROR(int nCode) { this.value = nCode; }

        public int get() {
            return this.value;
        }
    }

    public enum SITE_URL {
        /**
         * Unlike the path entries below, this one carries the scheme and host that the helper
         * methods put in front of each path.
         */
        mobile_home("https://" + MOBILE_HOME),
        mobile_home_with_login("/mobile.php/login/token_login_action?&auth="),
        login("/#!action=home&main=login"),
        logout("/mobile.php/login/action_logout?type=HTML"),
        detail_view("/#!action=contents&link=rank&page=1"),
        charge("/mobile.php/charge/m_point"),
        event("/mobile#!action=event_list"),
        custom_center("/mobile#!action=notice"),
        payment("/mypage/contents_down.html"),
        blank("about:blank");

        private String value;

        SITE_URL(String sValue) {
            this.value = sValue;
        }

        public String get() {
            return this.value;
        }

        static public String loginUrl() {
            return mobile_home.get() + login.get();
        }

        static public String logoutUrl() {
            return mobile_home.get() + logout.get();
        }

        static public String detailViewUrl(String idx) {
            return mobile_home.get() + detail_view.get() + "&idx=" + idx;
        }

        static public String chargeUrl() {
            return mobile_home.get() + charge.get();
        }

        static public String eventUrl() {
            return mobile_home.get() + event.get();
        }

        static public String customCenterUrl() {
            return mobile_home.get() + custom_center.get();
        }

        static public String paymentUrl() {
            return mobile_home.get() + payment.get();
        }
    }

    public enum DELAY_TIME {
        glide_cross_fade(100),
        post_delay_intro(1000),
        finish_interval(2000),
        play_menu_view_time(3000);

        private int value;

        DELAY_TIME(int nCode) { this.value = nCode; }

        public int get() {
            return this.value;
        }
    }

    /**
     * Each entry sets only one field: numeric entries leave strValue null and subtitle_ext leaves
     * value at 0, so callers must pick get() or getString() to match the entry.
     */
    public enum PLAYER_INFO {
        jump_position(10000),
        /**
         * Same value as DELAY_TIME.play_menu_view_time, but the two are separate constants and
         * must be changed together to stay equal.
         */
        play_menu_view_time(3000),
        play_type_mobile(110),
        play_type_origin(100),
        subtitle_ext(".spdp");

        private int value;
        private String strValue;

        PLAYER_INFO(int nCode) { this.value = nCode; }
        PLAYER_INFO(String strCode) { this.strValue = strCode; }

        public int get() { return this.value; }

        public String getString() { return this.strValue; }
    }

    /**
     * User-facing texts in Korean, returned unchanged by get().
     */
    public enum INFO_MESSAGE {
        invalid_url("주소가 유효하지 않습니다!"),
        already_exist("이미 등록된 주소입니다."),
        complete_download("다운로드가 완료되었습니다."),
        is_delete_file("파일을 삭제하시겠습니까?"),
        is_delete_all_file("모든 파일을 삭제하시겠습니까?"),
        is_delete_data("자료를 삭제하시겠습니까?"),
        is_delete_all_data("모든 자료를 삭제하시겠습니까?"),
        is_delete_purchase("구매자료를 삭제하시겠습니까?"),
        is_delete_purchase_all("모든 구매자료를 삭제하시겠습니까? "),
        cannot_delete("다운로드중에는 삭제할 수 없습니다!"),
        select_player("기본 플레이어를 이용하시겠습니까?"),
        need_login("로그인 후에 이용이 가능합니다!");

        private String value;
        INFO_MESSAGE(String str) { this.value = str; }

        public String get() { return  this.value; }
    }

    /**
     * Values run from 0x0400 (1024) to 0x0405 (1029), one apart per entry.
     */
    public enum CMD_MESSAGE {
        hide_bottom_menu(0x0400),
        play_url(0x0401),
        start_download(0x0402),
        move_fragment(0x0403),
        history_back(0x0404),
        move_download_fragment(0x0405);

        private int value;
        CMD_MESSAGE(int nValue) { this.value = nValue; }

        public int get() { return this.value; }
    }
}
