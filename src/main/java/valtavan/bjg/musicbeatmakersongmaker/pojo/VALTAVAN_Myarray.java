/*
 * Carries one preset entry bound from JSON by Gson, with each field tied to its JSON key through
 * @SerializedName. The getter and setter pairs only read or assign the field, with no checks,
 * defaults or copies, so values come out exactly as Gson or a caller stored them. Nested data
 * arrive as a VALTAVAN_Description object and a list of VALTAVAN_PadsInfo, which Gson builds from
 * the matching nested JSON object and array.
 */
package valtavan.bjg.musicbeatmakersongmaker.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VALTAVAN_Myarray {

    /**
     * Numeric fields use boxed Integer, so a key missing from the JSON leaves null here and in the
     * getter, and unboxing that value into an int throws NullPointerException.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Sort key: the data set orders presets by this value.
     */
    @SerializedName("orderBy")
    @Expose
    private Integer orderBy;
    @SerializedName("version")
    @Expose
    private Integer version;
    /**
     * String fields take the JSON text as it is, with no trimming or format check, so an empty
     * string and a missing key (null) stay distinct.
     */
    @SerializedName("audioPreview")
    @Expose
    private String audioPreview;
    @SerializedName("videoPreview")
    @Expose
    private String videoPreview;
    @SerializedName("createdBy")
    @Expose
    private String createdBy;
    @SerializedName("color")
    @Expose
    private String color;
    /**
     * The three sidechain values are read as JSON integers; a fractional number such as 2.5 makes
     * Gson fail the parse rather than round it.
     */
    @SerializedName("sidechainLevel")
    @Expose
    private Integer sidechainLevel;
    @SerializedName("sidechainAttack")
    @Expose
    private Integer sidechainAttack;
    @SerializedName("sidechainRelease")
    @Expose
    private Integer sidechainRelease;
    @SerializedName("popular")
    @Expose
    private Integer popular;
    @SerializedName("tags")
    @Expose
    private String tags;
    @SerializedName("coverImage")
    @Expose
    private String coverImage;
    @SerializedName("path")
    @Expose
    private String path;
    @SerializedName("description")
    @Expose
    private VALTAVAN_Description description;
    /**
     * Explicitly null until Gson finds a "padsInfo" array, so callers must handle a null list as
     * well as an empty one, which an [] in the JSON produces.
     */
    @SerializedName("padsInfo")
    @Expose
    private List<VALTAVAN_PadsInfo> padsInfo = null;
    @SerializedName("profileImage")
    @Expose
    private String profileImage;
    @SerializedName("price")
    @Expose
    private Integer price;
    /**
     * Declared as Integer, so the JSON must carry a number here; a JSON true or false makes Gson's
     * parse fail.
     */
    @SerializedName("allowTryForFree")
    @Expose
    private Integer allowTryForFree;
    @SerializedName("paidPresetId")
    @Expose
    private Integer paidPresetId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(Integer orderBy) {
        this.orderBy = orderBy;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getAudioPreview() {
        return audioPreview;
    }

    public void setAudioPreview(String audioPreview) {
        this.audioPreview = audioPreview;
    }

    public String getVideoPreview() {
        return videoPreview;
    }

    public void setVideoPreview(String videoPreview) {
        this.videoPreview = videoPreview;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Integer getSidechainLevel() {
        return sidechainLevel;
    }

    public void setSidechainLevel(Integer sidechainLevel) {
        this.sidechainLevel = sidechainLevel;
    }

    public Integer getSidechainAttack() {
        return sidechainAttack;
    }

    public void setSidechainAttack(Integer sidechainAttack) {
        this.sidechainAttack = sidechainAttack;
    }

    public Integer getSidechainRelease() {
        return sidechainRelease;
    }

    public void setSidechainRelease(Integer sidechainRelease) {
        this.sidechainRelease = sidechainRelease;
    }

    public Integer getPopular() {
        return popular;
    }

    public void setPopular(Integer popular) {
        this.popular = popular;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public VALTAVAN_Description getDescription() {
        return description;
    }

    public void setDescription(VALTAVAN_Description description) {
        this.description = description;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this entry.
     */
    public List<VALTAVAN_PadsInfo> getPadsInfo() {
        return padsInfo;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are seen through
     * getPadsInfo.
     */
    public void setPadsInfo(List<VALTAVAN_PadsInfo> padsInfo) {
        this.padsInfo = padsInfo;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getAllowTryForFree() {
        return allowTryForFree;
    }

    public void setAllowTryForFree(Integer allowTryForFree) {
        this.allowTryForFree = allowTryForFree;
    }

    public Integer getPaidPresetId() {
        return paidPresetId;
    }

    public void setPaidPresetId(Integer paidPresetId) {
        this.paidPresetId = paidPresetId;
    }

}
