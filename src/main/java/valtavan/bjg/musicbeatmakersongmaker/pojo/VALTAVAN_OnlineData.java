/*
 * Top-level Gson target for a JSON object whose "myarray" key holds the list of preset entries.
 */
package valtavan.bjg.musicbeatmakersongmaker.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VALTAVAN_OnlineData {

    /**
     * Stays null when the JSON has no "myarray" key.
     */
    @SerializedName("myarray")
    @Expose
    private List<VALTAVAN_Myarray> myarray = null;

    public List<VALTAVAN_Myarray> getMyarray() {
        return myarray;
    }

    public void setMyarray(List<VALTAVAN_Myarray> myarray) {
        this.myarray = myarray;
    }

}
