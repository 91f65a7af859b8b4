package valtavan.bjg.musicbeatmakersongmaker.pojo;

/**
 * The "description" object of a pack in the online list. Gson fills it; no caller reads a member.
 */
public class VALTAVAN_Description {
}
