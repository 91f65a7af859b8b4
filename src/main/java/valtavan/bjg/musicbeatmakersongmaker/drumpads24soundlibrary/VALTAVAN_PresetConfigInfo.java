/*
 * Holds the catalogue metadata for one preset read from a JSON object: text fields, per-key
 * description maps, the raw pad array, sidechain settings kept as strings, and up to two extra
 * rich-preview buttons. The object and string getters return null until one of the two parse
 * methods runs; both methods perform the same steps. Missing optional keys become empty strings, a
 * "blue" color or "0" sidechain values, while a missing "padsInfo" or "orderBy" makes parsing
 * throw. The preview flags are worked out during parsing, and VALTAVAN_PresetConfig consumes the
 * pad array and sidechain strings.
 */
package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VALTAVAN_PresetConfigInfo {
    private String id, paidPresetId, name, createdBy, tags, audioPreview, videoId, coverImage, version, color, price, path, sidechainLevel, sidechainAttack, sidechainRelease;
    private int orderBy;
    private JSONArray padsInfo;
    private HashMap<String, String> descriptionMap, richDescriptionMap;
    private boolean hasPreview = false, hasRichPreview = false;
    private String richPreviewProfileImage;
    private ArrayList<String> richButtonLinks = new ArrayList<String>();
    private ArrayList<String> richButtonNames = new ArrayList<String>();

    public void parseFromJSONObject(JSONObject configObject) throws JSONException {
        // Both flags are reset first because getRichDescription, called below, sets hasPreview as
        // a side effect. At the end, hasPreview is true when a richPreview object exists or when
        // any of audio preview, video preview or paid preset id is non-empty.
        hasPreview = hasRichPreview = false;
        id = getStringParam(configObject, "id");
        paidPresetId = getStringParam(configObject, "paidPresetId");
        name = getStringParam(configObject, "name");
        // A missing "orderBy" gives "" and parseInt("") throws NumberFormatException, so the key
        // is in effect required; the fields assigned above keep their new values.
        orderBy = Integer.parseInt(getStringParam(configObject, "orderBy"));
        descriptionMap = getDescription(configObject);
        // A richPreview object without a "description" object throws JSONException here.
        richDescriptionMap = getRichDescription(configObject);
        createdBy = getStringParam(configObject, "createdBy");
        tags = getStringParam(configObject, "tags");
        audioPreview = getStringParam(configObject, "audioPreview");
        videoId = getStringParam(configObject, "videoPreview");
        // Must come after the reads of paidPresetId, audioPreview and videoId, which it tests.
        if (!audioPreview.equals("") || !videoId.equals("") || !paidPresetId.equals("")) {
            hasPreview = true;
        }
        coverImage = getStringParam(configObject, "coverImage");
        version = getStringParam(configObject, "version");
        // Stored in lower case, so "Blue" and "BLUE" both become "blue"; an absent key also gives
        // "blue".
        color = getStringColorParam(configObject, "color", "blue");
        price = getStringParam(configObject, "price");
        path = getStringParam(configObject, "path");

        // Throws JSONException when the key is absent or not an array; the array is stored as is
        // and turned into pads by VALTAVAN_PresetConfig.
        padsInfo = configObject.getJSONArray("padsInfo");

        // Kept as strings, with "0" for absent keys so that later integer parsing succeeds.
        sidechainLevel = getStringIntParam(configObject, "sidechainLevel");
        sidechainAttack = getStringIntParam(configObject, "sidechainAttack");
        sidechainRelease = getStringIntParam(configObject, "sidechainRelease");

        if (configObject.has("richPreview")) {
            JSONObject richPreviewObject = configObject.getJSONObject("richPreview");
            richPreviewProfileImage = getStringParam(richPreviewObject, "profileImage");
            String button1Name = getStringParam(richPreviewObject, "extraButton1Name");
            String button2Name = getStringParam(richPreviewObject, "extraButton2Name");
            String button1Link = getStringParam(richPreviewObject, "extraButton1Link");
            String button2Link = getStringParam(richPreviewObject, "extraButton2Link");

            // Names and links are appended in pairs, so index i refers to the same button in both
            // lists. A button with a name but no link is still added, and one with a link but no
            // name is dropped. The lists are not cleared when parsing starts, so parsing twice on
            // one object appends again.
            if (!button1Name.equals("")) {
                richButtonNames.add(button1Name);
                richButtonLinks.add(button1Link);
            }
            if (!button2Name.equals("")) {
                richButtonNames.add(button2Name);
                richButtonLinks.add(button2Link);
            }
        } else {
            richPreviewProfileImage = "";
        }
        // Set only here at the end, so a parse that throws earlier leaves it false from the reset
        // at the start.
        hasRichPreview = configObject.has("richPreview");
    }

    /**
     * Performs the same steps, with the same defaults and failures, as parseFromJSONObject.
     */
    public void parseFromJSONObjectV1(JSONObject configObject) throws JSONException {
        hasPreview = hasRichPreview = false;
        id = getStringParam(configObject, "id");
        paidPresetId = getStringParam(configObject, "paidPresetId");
        name = getStringParam(configObject, "name");
        orderBy = Integer.parseInt(getStringParam(configObject, "orderBy"));
        descriptionMap = getDescription(configObject);
        richDescriptionMap = getRichDescription(configObject);
        createdBy = getStringParam(configObject, "createdBy");
        tags = getStringParam(configObject, "tags");
        audioPreview = getStringParam(configObject, "audioPreview");
        videoId = getStringParam(configObject, "videoPreview");
        if (!audioPreview.equals("") || !videoId.equals("") || !paidPresetId.equals("")) {
            hasPreview = true;
        }
        coverImage = getStringParam(configObject, "coverImage");
        version = getStringParam(configObject, "version");
        color = getStringColorParam(configObject, "color", "blue");
        price = getStringParam(configObject, "price");
        path = getStringParam(configObject, "path");

        padsInfo = configObject.getJSONArray("padsInfo");

        sidechainLevel = getStringIntParam(configObject, "sidechainLevel");
        sidechainAttack = getStringIntParam(configObject, "sidechainAttack");
        sidechainRelease = getStringIntParam(configObject, "sidechainRelease");

        if (configObject.has("richPreview")) {
            JSONObject richPreviewObject = configObject.getJSONObject("richPreview");
            richPreviewProfileImage = getStringParam(richPreviewObject, "profileImage");
            String button1Name = getStringParam(richPreviewObject, "extraButton1Name");
            String button2Name = getStringParam(richPreviewObject, "extraButton2Name");
            String button1Link = getStringParam(richPreviewObject, "extraButton1Link");
            String button2Link = getStringParam(richPreviewObject, "extraButton2Link");

            if (!button1Name.equals("")) {
                richButtonNames.add(button1Name);
                richButtonLinks.add(button1Link);
            }
            if (!button2Name.equals("")) {
                richButtonNames.add(button2Name);
                richButtonLinks.add(button2Link);
            }
        } else {
            richPreviewProfileImage = "";
        }
        hasRichPreview = configObject.has("richPreview");
    }

    /**
     * Returns "" for an absent key, which the preview and button checks treat as not set.
     */
    private String getStringParam(JSONObject obj, String key) throws JSONException {
        if (obj.has(key)) {
            return obj.getString(key);
        } else {
            return "";
        }
    }

    private String getStringColorParam(JSONObject obj, String key, String defaultValue) throws JSONException {
        if (obj.has(key)) {
            return obj.getString(key).toLowerCase();
        } else {
            return defaultValue;
        }
    }

    /**
     * Same as getStringParam but returns "0" for an absent key, so the value stays parseable as an
     * int.
     */
    private String getStringIntParam(JSONObject obj, String key) throws JSONException {
        if (obj.has(key)) {
            return obj.getString(key);
        } else {
            return "0";
        }
    }

    /**
     * Returns null rather than an empty map when there is no description, so callers of
     * getDescription() must check for null.
     */
    private HashMap<String, String> getDescription(JSONObject mainJSONObject) throws JSONException {
        if (mainJSONObject.has("description")) {
            JSONObject descriptionObject = mainJSONObject.getJSONObject("description");
            return getDescriptionMap(descriptionObject);
        } else {
            return null;
        }
    }

    /**
     * Besides building the map, marks the preset as having a preview whenever a richPreview object
     * exists, before its description is even read.
     */
    private HashMap<String, String> getRichDescription(JSONObject mainJSONObject) throws JSONException {
        if (!mainJSONObject.has("richPreview")) {
            return null;
        }
        hasPreview = true;
        JSONObject descriptionObject = mainJSONObject.getJSONObject("richPreview").getJSONObject("description");
        return getDescriptionMap(descriptionObject);
    }

    /**
     * Copies every key of the object: {"en": "Hi", "de": "Hallo"} becomes a map with those two
     * entries, each value read through getString.
     */
    private HashMap<String, String> getDescriptionMap(JSONObject descriptionObject) throws JSONException {
        HashMap<String, String> result = new HashMap<String, String>();

        Iterator<String> iter = descriptionObject.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            result.put(key, descriptionObject.getString(key));
        }
        return result;
    }

    public boolean hasRichPreview() {
        return hasRichPreview;
    }

    public String getId() {
        return id;
    }

    public String getPaidPresetId() {
        return paidPresetId;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public HashMap<String, String> getDescription() {
        return descriptionMap;
    }

    public HashMap<String, String> getRichDescription() {
        return richDescriptionMap;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getTags() {
        return tags;
    }

    public String getAudioPreview() {
        return audioPreview;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getVersion() {
        return version;
    }

    public String getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPath() {
        return path;
    }

    public boolean hasPreview() {
        return hasPreview;
    }

    public JSONArray getPadsInfo() {
        return padsInfo;
    }

    public String getSidechainLevel() {
        return sidechainLevel;
    }

    public String getSidechainAttack() {
        return sidechainAttack;
    }

    public String getSidechainRelease() {
        return sidechainRelease;
    }

    /**
     * Empty string when the preset had no richPreview; null before any parse.
     */
    public String getRichPreviewProfileImage() {
        return richPreviewProfileImage;
    }

    /**
     * Overwrites three fields without recomputing hasPreview or hasRichPreview, so the flags still
     * reflect the last parse.
     */
    public void setParamsForDebug(String audioPreview, String videoId, String richPreviewProfileImage) {
        this.audioPreview = audioPreview;
        this.videoId = videoId;
        this.richPreviewProfileImage = richPreviewProfileImage;
    }

    public int getRichButtonCount() {
        return richButtonNames.size();
    }

    /**
     * Valid indices run from 0 to getRichButtonCount() minus one; others throw
     * IndexOutOfBoundsException.
     */
    public String getRichButtonName(int index) {
        return richButtonNames.get(index);
    }

    public String getRichButtonLink(int index) {
        return richButtonLinks.get(index);
    }
}
