/*
 * Static settings: a reassignable build version, two fixed version codes, and two boolean flags
 * that start false.
 */
package valtavan.bjg.musicbeatmakersongmaker.utils;

public class VALTAVAN_VersionConfig {

    /**
     * Not final, so any code can reassign it; its starting value 0 equals LDP_VERSION_MAIN.
     */
    public static int BUILD_VERSION = 0;

    public static final int LDP_VERSION_MAIN = 0;
    public static final int LDP_VERSION_ALCATEL_IDOL = 1;

    public static boolean NO_PROJECT_EDITOR = false;
    public static boolean NO_ONBOARDING = false;
}
