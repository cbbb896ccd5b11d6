package calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class History {

    /**
     * Times stay as strings exactly as sent, so any parsing happens where they are read.
     */
    @SerializedName("expiretime")
    @Expose
    private String expiretime;
    @SerializedName("inputtime")
    @Expose
    private String inputtime;
    @SerializedName("vdo_url")
    @Expose
    private String vdoUrl;
    @SerializedName("vdo_thum")
    @Expose
    private String vdoThum;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("image_thum")
    @Expose
    private String imageThum;
    @SerializedName("sender")
    @Expose
    private String sender;
    /**
     * Holds the server's raw value; MessageHistory stores it unchanged, unlike the
     * "emergency"/"normal" values set for sent messages.
     */
    @SerializedName("messagetype")
    @Expose
    private String messagetype;

    /**
     * @return The expiretime
     */
    public String getExpiretime() {
        return expiretime;
    }

    /**
     * @param expiretime The expiretime
     */
    public void setExpiretime(String expiretime) {
        this.expiretime = expiretime;
    }

    /**
     * @return The inputtime
     */
    public String getInputtime() {
        return inputtime;
    }

    /**
     * @param inputtime The inputtime
     */
    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    /**
     * @return The vdoUrl
     */
    public String getVdoUrl() {
        return vdoUrl;
    }

    /**
     * @param vdoUrl The vdo_url
     */
    public void setVdoUrl(String vdoUrl) {
        this.vdoUrl = vdoUrl;
    }

    /**
     * @return The vdoThum
     */
    public String getVdoThum() {
        return vdoThum;
    }

    /**
     * @param vdoThum The vdo_thum
     */
    public void setVdoThum(String vdoThum) {
        this.vdoThum = vdoThum;
    }

    /**
     * @return The imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @param imageUrl The image_url
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * @return The imageThum
     */
    public String getImageThum() {
        return imageThum;
    }

    /**
     * @param imageThum The image_thum
     */
    public void setImageThum(String imageThum) {
        this.imageThum = imageThum;
    }

    /**
     * @return The sender
     */
    public String getSender() {
        return sender;
    }

    /**
     * @param sender The sender
     */
    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * @return The messagetype
     */
    public String getMessagetype() {
        return messagetype;
    }

    /**
     * @param messagetype The messagetype
     */
    public void setMessagetype(String messagetype) {
        this.messagetype = messagetype;
    }

}
