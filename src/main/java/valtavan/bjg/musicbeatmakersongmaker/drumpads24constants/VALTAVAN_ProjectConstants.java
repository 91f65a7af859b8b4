/*
 * Holds one records folder name, a relative path with no slash.
 */
package valtavan.bjg.musicbeatmakersongmaker.drumpads24constants;

public class VALTAVAN_ProjectConstants {

    public static final String RECORDS_DIRECTORY_OLD = "Drumpads records";
}
