package calrorel.spt.ttrsmessage.DataAccessObject.DaoSetting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the answer to a profile update; "status" is "OK" when the profile was saved.
 */
public class DataSettingDao {

    /**
     * Stays "" when the key is missing, which is not "OK" and so reads as not saved.
     */
    @SerializedName("status")
    @Expose
    private String status = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
