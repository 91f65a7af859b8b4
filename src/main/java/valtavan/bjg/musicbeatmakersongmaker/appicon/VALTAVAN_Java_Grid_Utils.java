/*
 * Holds static flags, which start false, and two string lists, which start null, shared across the
 * whole process.
 */
package valtavan.bjg.musicbeatmakersongmaker.appicon;

import java.util.ArrayList;

public class VALTAVAN_Java_Grid_Utils {


    public static boolean packageisLoad = false;
    public static boolean packageisLoad2 = false;
    public static boolean load = false;
    public static ArrayList<String> packArr = null;
    public static ArrayList<String> packArr2 = null;
}
