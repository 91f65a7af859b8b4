/*
 * Holds configuration values. The non-final fields are not assigned here, so until some code sets
 * them the strings read null and the coin bonus reads 0, and any class may reassign them. The four
 * final strings fix the coin-purchase identifiers.
 */
package valtavan.bjg.musicbeatmakersongmaker.drumpads24constants;

public final class VALTAVAN_Settings {

    public static String LDP_PRESETS_CONFIG_FILE_URL;
    public static String LDP_BRANCH_SHARE_PRESET_DESKTOP_URL;
    public static String LDP_IMAGE_FLIPPER_CONFIG_FILE_URL;
    public static String LDP_YOUTUBE_API_KEY;
    public static String LDP_YOUTUBE_PLAYLIST_ID;
    public static String LDP_ADMOB_AD_UNIT_ID;
    public static String LDP_GOOGLE_ANALYTICS_ID;
    public static String LDP_GOOGLE_LICENSE_KEY;
    public static String LDP_SECRET_SERVER_TOKEN;

    public static int LDP_BONUS_COINS_FOR_LOGIN;

    public static final String LDP_COINS_2200_ID = "drumpads24.buy2200coins";
    public static final String LDP_COINS_1000_ID = "drumpads24.buy1000coins";
    public static final String LDP_COINS_450_ID = "drumpads24.buy450coins";
    public static final String LDP_COINS_200_ID = "drumpads24.buy200coins";
}
