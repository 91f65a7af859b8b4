package valtavan.bjg.musicbeatmakersongmaker.pojo;

/**
 * One entry of a pack's "padsInfo" in the online list. Gson fills it; no caller reads a member.
 */
public class VALTAVAN_PadsInfo {
}
