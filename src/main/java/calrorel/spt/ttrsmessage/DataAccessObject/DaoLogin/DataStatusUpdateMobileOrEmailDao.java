package calrorel.spt.ttrsmessage.DataAccessObject.DaoLogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the answer to a mobile or email change: "data" is "success", or else the reason
 * the change was refused.
 */
public class DataStatusUpdateMobileOrEmailDao {

    /**
     * Stays "", which is neither "success" nor a reason, when the server leaves the key out.
     */
    @SerializedName("data")
    @Expose
    private String data = "";

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
