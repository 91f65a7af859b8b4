/*
 * Holds the literal values the rest of the program reads by name: storage path fragments,
 * preference and config key strings, JSON field names, fragment and dialog ids, server parameter
 * and error-code strings, and numbers for timing, animation and audio ranges. Nothing here runs
 * logic, and every value is set when the class is initialized. Most fields are final compile-time
 * constants, which the Java compiler copies into the code that uses them. A few numeric and string
 * fields are plain statics, read at the time of use.
 */
package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary;

/**
 * Declared final so it cannot be subclassed; every member is static, so no instance is needed to
 * read a value.
 */
public final class VALTAVAN_Constants {

    /**
     * The value is the name of a stored setting, not the setting itself.
     */
    public static final String LDP_SHOW_PUSH_NOTIFICATIONS = "setting_show_push_notifications";

    public static final String LDP_TAG = "DP24";
    /**
     * These directory fragments start and end with a slash so they can sit between a base path and
     * a file name, as in base + "/cache/" + name; the NO_SLASH variant is the same folder without
     * the trailing separator, for callers that add their own.
     */
    public static final String LDP_DIR_CACHE = "/cache/";
    public static final String LDP_DIR_COVER_IMAGES = "/coverImages/";
    public static final String LDP_DIR_COVER_IMAGES_NO_SLASH = "/coverImages";
    public static final String LDP_DIR_TEMP_COVER_IMAGES = "/tempCoverImages/";
    public static final String LDP_DIR_PROJECTS_PATH = "/projects/";
    /**
     * Unlike the fragments above, this one has no leading slash, so it must follow a path that
     * already ends in a separator; LDP_CURRENT_PROJECTS_DIR_NAME below is the same name with no
     * slashes.
     */
    public static final String LDP_CURRENT_PROJECTS_DIR_PATH = "current_project/";
    /**
     * The file name carries its own version suffix, so changing it points at a different file and
     * copies saved under the old name no longer match.
     */
    public static final String LDP_COMMUNITY_LOCAL_CONFIG_NAME = "android.drumpads24.community_config_v1.txt";
    /**
     * Asset folder fragments are relative, with no leading slash, and end in a slash so a file
     * name can be appended directly.
     */
    public static final String LDP_COMMUNITY_ASSETS_PATH = "community/";
    public static final String LDP_FRESH_APPS_LOCAL_CONFIG_NAME = "android.drumpads24.other_apps_config_v1.txt";
    public static final String LDP_FRESH_APPS_ASSETS_PATH = "FreshApps/";
    public static final String LDP_VIDEO_FEED_CACHE = "video_feed_cache";
    public static final String LDP_VIDEO_FEED_PLAYLIST = "video_feed_playlist";
    public static final String LDP_VIDEO_FEED_LAST_UPDATE = "video_feed_last_update";
    
    // Constants for new version feedback
    public static final String LDP_FEEDBACK_FIRST_LAUNCH_TIME_NEW_VERSION = "feedback_first_launch_time_new_version";
    /**
     * Each counter key pairs with a minimum below; these new-version thresholds (3 days, 5
     * launches, 3 clips, 2 presets) are lower than the general ones further down (5, 10, 5, 4).
     */
    public static final String LDP_FEEDBACK_N_LAUNCHES_NEW_VERSION = "feedback_n_launches_new_version";
    public static final String LDP_FEEDBACK_N_CLIPS_RECORDED_NEW_VERSION = "feedback_n_clips_recorded_new_version";
    public static final String LDP_FEEDBACK_N_PRESETS_DOWNLOADED_NEW_VERSION = "feedback_n_presets_downloaded_new_version";
    public static final int LDP_FEEDBACK_MIN_DAYS_FROM_FIRST_LAUNCH_NEW_VERSION = 3;
    public static final int LDP_FEEDBACK_MIN_N_LAUNCHES_NEW_VERSION = 5;
    public static final int LDP_FEEDBACK_MIN_N_CLIPS_RECORDED_NEW_VERSION = 3;
    public static final int LDP_FEEDBACK_MIN_N_PRESETS_DOWNLOADED_NEW_VERSION = 2;

    // Constants for the feedback popup dialog
    public static final String LDP_FEEDBACK_BUG_NOT_PRESSED = "feedback_bug_not_pressed";
    public static final String LDP_FEEDBACK_LAST_USER_ANSWER = "feedback_last_user_answer";
    public static final String LDP_FEEDBACK_FIRST_LAUNCH_TIME = "feedback_first_launch_time";
    public static final String LDP_FEEDBACK_IS_FIRST_TIME_COMPLETED = "feedback_is_first_time_completed";
    public static final String LDP_FEEDBACK_N_LAUNCHES = "feedback_n_launches";
    public static final String LDP_FEEDBACK_N_CLIPS_RECORDED = "feedback_n_clips_recorded";
    public static final String LDP_FEEDBACK_N_PRESETS_DOWNLOADED = "feedback_n_presets_downloaded";

    public static final String LDP_FEEDBACK_IS_NEW_VERSION = "feedback_is_new_version";
    public static final String LDP_FEEDBACK_LAST_VERSION_STRING = "feedback_last_version_string";
    public static final int LDP_FEEDBACK_MIN_DAYS_FROM_FIRST_LAUNCH = 5;
    public static final int LDP_FEEDBACK_MIN_N_LAUNCHES = 10;
    public static final int LDP_FEEDBACK_MIN_N_CLIPS_RECORDED = 5;
    public static final int LDP_FEEDBACK_MIN_N_PRESETS_DOWNLOADED = 4;

    public static final int LDP_FEEDBACK_RECORDS_LINE_NUMBER = 4;
    /**
     * Separate from LDP_FADE_ANIMATION_DURATION (600), so this fade can be tuned without changing
     * the others.
     */
    public static final int LDP_FEEDBACK_FADE_ANIMATION_LENGTH = 400;

    public static final String LDP_LAST_OPENED_PRESET_ID = "last_preset_id";
    public static final String LDP_LAST_OPENED_PROJECT_DIR_NAME = "last_opened_project_dir";
    /**
     * Same folder name as LDP_CURRENT_PROJECTS_DIR_PATH without the trailing slash; the two must
     * be changed together to keep pointing at one folder.
     */
    public static final String LDP_CURRENT_PROJECTS_DIR_NAME = "current_project";
    public static final String LDP_IS_CACHE_MOVED = "is_cache_transferred";
    public static final String LDP_IS_DEFAULT_PRESET_MOVED = "is_default_preset_transferred";

    public static final String LDP_INSURANCE_FILE_NAME = "preset_downloaded";
    public static final String LDP_VERSION_FILE_NAME = "version";

    public static final String LDP_IS_DRAG_PADS_TOAST_SHOWN = "drag_pads_toast_shown";
    public static final String LDP_IS_FIRST_LAUNCH = "is_first_app_launch";

    public static final String LDP_SOFT_LOGOUT_FLAG = "soft_logout_flag";
    
    /**
     * Wrapped in slashes like the other LDP_DIR_ fragments, so they join a base path to a file
     * name.
     */
    public static final String LDP_DIR_DOWNLOAD_PATH = "/Download/";
    public static final String LDP_DIR_TEMP_PATH = "/temp/";

    // Project state bundle parameters names
    public static String LDP_BUNDLE_NAME_PROGRESS = "progress";

    /**
     * This field and several numeric ones below are static but not final, so they are not
     * compile-time constants and an assignment at runtime is seen by every later reader.
     */
    public static String LDP_POINT_PARAMETER_KEY = "point_number";
    public static final String LDP_SELECTION_STROKE_TAG = "selection_stroke_tag";
    /**
     * 44100 samples per second; at this rate, LDP_MAX_SAMPLE_LENGTH_S of 15 seconds comes to 15 *
     * 44100 = 661500 samples.
     */
    public static int LDP_SAMPLE_RATE = 44100;
    public static int LDP_NUM_SAMPLES_V1 = 12;
    /**
     * Computed once during class initialization as 12 * 2 = 24; assigning LDP_NUM_SAMPLES_V1 later
     * does not change this value.
     */
    public static int LDP_NUM_SAMPLES = LDP_NUM_SAMPLES_V1 * 2;

    /**
     * Equals LDP_PATTERN_POINTS (16) but is a separate field, so changing one leaves the other as
     * it was.
     */
    public static int LDP_NUM_POINTS_SEQUENCER = 16;

    /**
     * Lies inside the tempo range set by LDP_TEMPO_MIN and LDP_TEMPO_MAX (20 to 250).
     */
    public static int LDP_DEFAULT_BPM = 120;

    public static int LDP_SPARKLE_ANIMATION_DURATION = 1000;

    public static int LDP_TOUCH_REPEAT_DELAY = 50;

    public static final String LDP_PARAM_PREVIEW_URL = "param_preview_url";
    public static final String LDP_PARAM_PREVIEW_POSITION = "param_preview_position";

    // Fragment identifiers
    public static final int LDP_NO_FRAGMENT = 0;
    /**
     * Fragment ids run from 0 to 12 with no gaps, so a new fragment needs an unused number such as
     * 13.
     */
    public static final int LDP_FRAGMENT_MAIN_MENU = 1;
    public static final int LDP_FRAGMENT_RECORDS = 2;
    public static final int LDP_FRAGMENT_ACCOUNT = 3;
    public static final int LDP_FRAGMENT_BUY_COINS = 4;
    public static final int LDP_FRAGMENT_SETTINGS = 5;
    public static final int LDP_FRAGMENT_OPEN_PRESET = 6;
    public static final int LDP_FRAGMENT_PREVIEW_PRESET = 7;
    public static final int LDP_FRAGMENT_VIDEO_FEED = 8;
    public static final int LDP_FRAGMENT_COMMUNITY = 9;
    public static final int LDP_FRAGMENT_FRESH_APPS = 10;
    public static final int LDP_FRAGMENT_PROJECTS = 11;
    public static final int LDP_FRAGMENT_MY_PRESETS = 12;

    // Preset information keys
    public static final String LDP_PRESETS_CONFIG_NAME = "name";
    /**
     * Preset keys are exact strings, mostly camelCase, and must match the stored spelling; RECORD
     * and LAST_UPDATE use snake_case instead, and "id", "name" and "version" also appear as values
     * in other groups of this class.
     */
    public static final String LDP_PRESETS_CONFIG_COLOR = "color";
    public static final String LDP_PRESETS_CONFIG_PITCH = "pitch";
    public static final String LDP_PRESETS_CONFIG_CREATED_BY = "createdBy";
    public static final String LDP_PRESETS_CONFIG_DESCRIPTION = "description";
    public static final String LDP_PRESETS_CONFIG_VIDEO_PREVIEW = "videoPreview";
    public static final String LDP_PRESETS_CONFIG_ORDER_BY = "orderBy";
    public static final String LDP_PRESETS_CONFIG_PLAY_FULLY = "playFully";
    public static final String LDP_PRESETS_CONFIG_TAGS = "tags";
    public static final String LDP_PRESETS_CONFIG_VERSION = "version";
    public static final String LDP_PRESETS_CONFIG_FILENAME = "filename";
    public static final String LDP_PRESETS_CONFIG_COVER_IMAGE = "coverImage";
    public static final String LDP_PRESETS_CONFIG_AUDIO_PREVIEW = "audioPreview";
    public static final String LDP_PRESETS_CONFIG_PATH = "path";
    public static final String LDP_PRESETS_CONFIG_PAID_PRESET_ID = "paidPresetId";
    public static final String LDP_PRESETS_CONFIG_RICH_PREVIEW = "richPreview";
    public static final String LDP_PRESETS_CONFIG_PRICE = "price";
    public static final String LDP_PRESETS_CONFIG_RECORD = "presets_config_record";
    public static final String LDP_PRESETS_CONFIG_LOOP = "loop";
    public static final String LDP_PRESETS_CONFIG_ID = "id";
    public static final String LDP_PRESETS_CONFIG_GROUP = "group";
    public static final String LDP_PRESETS_CONFIG_LAST_UPDATE = "presets_config_last_update";
    
    // Rich preview information keys
    public static final String LDP_PRESETS_RICH_PREVIEW_PROFILE_IMAGE = "profileImage";
    /**
     * The button number is part of each key, so a third button would need its own NAME and LINK
     * keys.
     */
    public static final String LDP_PRESETS_RICH_PREVIEW_BUTTON_1_NAME = "extraButton1Name";
    public static final String LDP_PRESETS_RICH_PREVIEW_BUTTON_1_LINK = "extraButton1Link";
    public static final String LDP_PRESETS_RICH_PREVIEW_BUTTON_2_NAME = "extraButton2Name";
    public static final String LDP_PRESETS_RICH_PREVIEW_BUTTON_2_LINK = "extraButton2Link";

    // Animation variables
    public static final int LDP_FADE_ANIMATION_DURATION = 600;
    public static final int LDP_COLLAPSIBLE_ANIMATION_DURATION = 300;
    public static final int LDP_CHANGE_PITCH_BUTTON_ANIMATION_DURATION = 10;
    /**
     * As a scale factor, 0.8 is 80 percent of full size, with
     * LDP_CHANGE_PITCH_BUTTON_ANIMATION_DURATION of 10 just above.
     */
    public static final float LDP_CHANGE_PITCH_BUTTON_ANIMATION_SCALE = 0.8f;
    public static final int LDP_PATTERN_EDITOR_FULLSCREEN_ANIMATION = 200;
    public static final int LDP_SPARKLE_ANIMATION_INTERVAL = 50;

    // Pattern view
    public static final float LDP_PATTERN_TAB_VIEW_ROUND_RADIUS = 0.01f;
    public static final float LDP_PATTERN_VIEW_POINT_ROUND_RADIUS = 0.085f;
    public static final float LDP_PATTERN_VIEW_POINT_PADDING = 0.015f;
    /**
     * 4 patterns of 16 points give 64 points in all.
     */
    public static final int LDP_PATTERN_COUNT = 4;
    public static final int LDP_PATTERN_POINTS = 16;
    public static final float LDP_POINT_STROKE_WIDTH = 0.05f; // Percentage of point icon size
    /**
     * At 0.05 of the icon size, a 100-pixel icon gives a stroke of 5 and a 40-pixel icon gives 2,
     * the value of this minimum.
     */
    public static final int LDP_MIN_STROKE_WIDTH = 2;
    public static final int LDP_GUI_UPDATE_INTERVAL = 50; // Interval between updates if drawing pattern in milliseconds
    /**
     * 1000 is 20 times the 50 used by LDP_GUI_UPDATE_INTERVAL.
     */
    public static final int LDP_UI_UPDATE_LARGE_INTERVAL = 1000; // Interval between updates if drawing pattern in milliseconds


    // Animation of drag and drop
    public static final long LDP_ANIMATION_DRAG_AND_DROP_DURATION_SHORT = 250L;
    public static final long LDP_ANIMATION_DRAG_AND_DROP_DURATION_LONG = 350L;

    // Fragment-related variables
    public static final int LDP_FEATURED_PRESETS_COUNT = 10;
    public static final int LDP_FEATURED_VIDEO_COUNT = 10;
    public static final int LDP_FEATURED_FRESH_APPS_COUNT = 10;

    /**
     * Field names matched against YouTube response data; they are case-sensitive, including
     * camelCase names such as resourceId and viewCount.
     */
    public static final String LDP_YOUTUBE_PARAM_ITEMS = "items";
    public static final String LDP_YOUTUBE_PARAM_RESOURCE_ID = "resourceId";
    public static final String LDP_YOUTUBE_PARAM_VIDEO_ID = "videoId";
    public static final String LDP_YOUTUBE_PARAM_SNIPPET = "snippet";
    public static final String LDP_YOUTUBE_PARAM_DESCRIPTION = "description";
    public static final String LDP_YOUTUBE_PARAM_TITLE = "title";
    public static final String LDP_YOUTUBE_PARAM_ID = "id";
    public static final String LDP_YOUTUBE_PARAM_STATISTICS = "statistics";
    public static final String LDP_YOUTUBE_PARAM_VIEW_COUNT = "viewCount";

    // Dialogs values
    public static final int LDP_DIALOG_ENTER_PROMO_CODE = 1;
    public static final int LDP_DIALOG_SAVE_PROJECT = 2;

    public static final String LDP_BATCH_REWARD_MESSAGE = "reward_message";

    // Branch related variables
    public static final String LDP_BRANCH_BONUS_COINS = "branch_bonus_coins";
    public static final String LDP_BRANCH_BONUS_PENDING_COINS = "branch_bonus_coins_pending";

    public static final String LDP_BRANCH_PARAM_PRESET_ID = "preset_id";

    // Pending InApp params
    public static final String LDP_PENDING_INAPP_COINS = "coins_pending_inapp";
    public static final String LDP_PENDING_INAPP_USER_ID = "user_id_pending_inapp";
    public static final String LDP_PENDING_INAPP_IS_ADS_REMOVED = "is_ads_removed_pending_inapp";
    public static final String LDP_PENDING_INAPP_PURCHASE_ID = "purchase_id_pending_inapp";
    public static final String LDP_PENDING_INAPP_CONFIRMED = "confirmed_pending_inapp";

    // Server params
    public static final String LDP_SERVER_PARAM_CODE = "code";
    public static final String LDP_SERVER_PARAM_ERROR = "error";
    public static final String LDP_SERVER_PARAM_HASH = "hash";
    public static final String LDP_SERVER_PARAM_COINS = "coins";
    public static final String LDP_SERVER_PARAM_STATUS = "status";
    public static final String LDP_SERVER_PARAM_USER_ID = "userId";
    public static final String LDP_SERVER_PARAM_TOTAL_COINS = "totalCoins";
    public static final String LDP_SERVER_PARAM_ADD_COINS = "addCoins";
    public static final String LDP_SERVER_PARAM_SPEND_COINS = "spendCoins";
    public static final String LDP_SERVER_PARAM_IS_ADS_REMOVED = "isAdsRemoved";
    public static final String LDP_SERVER_PARAM_PROMO_CODE = "promoCode";
    public static final String LDP_SERVER_PARAM_APP_TRANSACTION_ID = "appTransactionId";

    public static final String LDP_SERVER_PARAM_BATCH_COINS = "batchCoins";
    public static final String LDP_SERVER_PARAM_BATCH_NO_ADS = "batchIsAdsRemoved";
    public static final String LDP_SERVER_PARAM_BATCH_PRESET_IDS = "batchPresetsIds";

    public static final String LDP_SERVER_PARAM_ADD_PRESET_ID = "addPresetId";
    public static final String LDP_SERVER_PARAM_PRESET_IDS = "presetsIds";
    public static final String LDP_SERVER_PARAM_BONUS_FIRST_LOGIN = "needBonusForLogin";
    public static final String LDP_SERVER_PARAM_CURRENT_COINS = "currentCoins";

    /**
     * Error codes are strings, each a distinct power of two from 2 to 512 written in decimal, so
     * they are compared as text, as in "16" rather than 16.
     */
    public static final String LDP_ERROR_CODE_NO_USER_ID = "2"; // user with entered id doesn't exist
    public static final String LDP_ERROR_CODE_INVALID_HASH = "4"; // user with entered id has incorrect secret hash
    public static final String LDP_ERROR_CODE_NO_USER_DATA = "8"; // user with entered id doesn't have user data (coins and remove_ads flag)
    public static final String LDP_ERROR_CODE_NOT_ENOUGH_COINS = "16"; // not enough coins to spend
    public static final String LDP_ERROR_CODE_NOT_ALLOWED_ACTION = "32"; // action is not allowed for the user
    public static final String LDP_ERROR_CODE_PRESET_ALREADY_PURCHASED = "64"; // Entered already purchased preset's id for buying
    public static final String LDP_ERROR_CODE_PROMO_CODE_DOESNT_EXIST = "128";
    public static final String LDP_ERROR_CODE_PROMO_CODE_WAS_USED_BY_USER = "256";
    public static final String LDP_ERROR_CODE_PROMO_CODE_IS_FULLY_USED = "512";

    // Shared preferences variables
    public static final String LDP_USER_PRESETS = "user_presets";
    public static final String LDP_USER_COINS = "user_coins";
    public static final String LDP_USER_CHECKED_PRESETS = "user_checked_presets";
    public static final String LDP_USER_AVATAR = "user_avatar";
    public static final String LDP_USER_NAME = "user_email";
    public static final String LDP_USER_ID = "user_id";
    public static final String LDP_USER_NOADS = "user_noads";

    // Misc variables
    public static final int LDP_TEMPO_MIN = 20;
    public static final int LDP_TEMPO_MAX = 250;
    public static final int LDP_TEMPO_STEP = 1;

    // Maximum sample length in seconds
    public static final int LDP_MAX_SAMPLE_LENGTH_S = 15;
    /**
     * Pitch runs from -5 to 10, 16 whole values counting both ends, so the range is not symmetric
     * around 0.
     */
    public static final int LDP_PITCH_MIN = -5;
    public static final int LDP_PITCH_MAX = 10;

    public static final String LDP_PRESETS_PADS_INFO = "padsInfo";
    public static final String LDP_PRESETS_PADS_SWITCHES_ARRAY = "padSwitchesArray";

    public static final String LDP_PRESETS_SIDECHAIN_ATTACK = "sidechainAttack";
    public static final String LDP_PRESETS_SIDECHAIN_RELEASE = "sidechainRelease";
    public static final String LDP_PRESETS_SIDECHAIN_LEVEL = "sidechainLevel";
    public static final String LDP_PRESETS_SIDECHAIN_TRIGGER = "sidechainTrigger";

    /**
     * Each upper-case feature name sits next to a lower-case local key: COINS with
     * batch_add_coins, PRESET with batch_add_presets, REMOVE_BOTTOM_ADS_BANNER with batch_no_ads.
     */
    public static final String LDP_BATCH_FEATURE_COINS = "COINS";
    public static final String LDP_BATCH_KEY_COINS = "batch_add_coins";

    public static final String LDP_BATCH_FEATURE_PRESETS = "PRESET";
    public static final String LDP_BATCH_KEY_PRESETS = "batch_add_presets";

    public static final String LDP_BATCH_FEATURE_REMOVE_ADS = "REMOVE_BOTTOM_ADS_BANNER";
    public static final String LDP_BATCH_KEY_REMOVE_ADS = "batch_no_ads";

    // Local feed config file
    public static final String LDP_LOCAL_CONFIG_PARAM_ID = "id";
    public static final String LDP_LOCAL_CONFIG_PARAM_NAME = "name";
    public static final String LDP_LOCAL_CONFIG_PARAM_PRICE = "price";
    /**
     * Local config uses "descr" here, while the preset keys use "description".
     */
    public static final String LDP_LOCAL_CONFIG_PARAM_DESCRIPTION = "descr";
    public static final String LDP_LOCAL_CONFIG_PARAM_ORDER_BY = "orderBy";
    public static final String LDP_LOCAL_CONFIG_PARAM_IMAGE_URL = "imageUrl";
    public static final String LDP_LOCAL_CONFIG_PARAM_IMAGE_LOCAL = "imageNameLocal";
    public static final String LDP_LOCAL_CONFIG_PARAM_LINK = "link";

    // Network image flipper values
    public static final String LDP_NETWORK_IMAGE_PARAM_ID = "id";
    public static final String LDP_NETWORK_IMAGE_PARAM_NAME = "name";
    public static final String LDP_NETWORK_IMAGE_PARAM_ORDER_BY = "orderBy";
    public static final String LDP_NETWORK_IMAGE_PARAM_LINK = "link";
    public static final String LDP_NETWORK_IMAGE_PARAM_IMAGE_SMALL = "imageSmall";
    public static final String LDP_NETWORK_IMAGE_PARAM_IMAGE_LARGE = "imageLarge";

    /**
     * The 9000 interval is 22.5 times the 400 flip duration.
     */
    public static final int LDP_NETWORK_IMAGE_FLIPPER_FLIP_INTERVAL = 9000;
    public static final int LDP_NETWORK_IMAGE_FLIPPER_FLIP_DURATION = 400;

    /**
     * 0.98 is 98 percent of full size; the scale step (140) runs longer than the wobble itself
     * (100).
     */
    public static final float LDP_WOBBLE_ANIMATION_SCALE = 0.98f;
    public static final float LDP_WOBBLE_ANIMATION_ANGLE_DEGREES = 1.5f;
    public static final int LDP_WOBBLE_ANIMATION_DURATION = 100;
    public static final int LDP_WOBBLE_ANIMATION_SCALE_DURATION = 140;

    /**
     * The delay is a long of 1200, and the threshold is a float fraction below 1.
     */
    public static final long LDP_EDGE_DETECT_DELAY = 1200;
    public static final float LDP_EDGE_DETECT_THRESHOLD = 0.85f;


}
