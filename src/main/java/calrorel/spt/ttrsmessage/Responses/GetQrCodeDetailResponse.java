package calrorel.spt.ttrsmessage.Responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the answer to getdetailqrcode: "status" ("ok" in any letter case when the code is
 * known) and the video's address and file name.
 */
public class GetQrCodeDetailResponse {

    /**
     * A key missing from the reply leaves the field as "" rather than null, since the initializers
     * run before Gson fills in what is present.
     */
    @SerializedName("status")
    @Expose
    private String status = "";
    @SerializedName("url")
    @Expose
    private String url = "";
    @SerializedName("filename")
    @Expose
    private String filename = "";

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getFilename() {
        return filename;
    }
}
