package calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one full message record under "message" in a history list response; field names
 * follow the server's JSON keys, including their spellings.
 */
public class HistoryDao {

    /**
     * Boxed Integer so a missing or null key stays null instead of becoming 0.
     */
    @SerializedName("messageid")
    @Expose
    private Integer messageid;
    @SerializedName("phonenumber")
    @Expose
    private String phonenumber;
    @SerializedName("identification_patient")
    @Expose
    private String identificationPatient;
    @SerializedName("message_orgtext")
    @Expose
    private String messageOrgtext;
    @SerializedName("message_translatetext")
    @Expose
    private String messageTranslatetext;
    @SerializedName("question")
    @Expose
    private String question;
    /**
     * Primitive floats default to 0 when the key is absent, so a missing location reads as 0,0 and
     * cannot be told apart from a real one.
     */
    @SerializedName("latitude")
    @Expose
    private float latitude;
    /**
     * The JSON key is spelled "longtitude"; the name must match for Gson to fill it.
     */
    @SerializedName("longtitude")
    @Expose
    private float longtitude;
    @SerializedName("inputtime")
    @Expose
    private String inputtime;
    @SerializedName("sendertime")
    @Expose
    private String sendertime;
    @SerializedName("adduser")
    @Expose
    private String adduser;
    @SerializedName("cleanuser")
    @Expose
    private String cleanuser;
    @SerializedName("opentime")
    @Expose
    private String opentime;
    @SerializedName("cleantime")
    @Expose
    private String cleantime;
    /**
     * Boxed so null means the server sent no value; unboxing it into an int throws.
     */
    @SerializedName("complete")
    @Expose
    private Integer complete;
    /**
     * An Integer here, while History keeps its message type as a string.
     */
    @SerializedName("message_type")
    @Expose
    private Integer messageType;
    @SerializedName("message_read_unread_id")
    @Expose
    private Integer messageReadUnreadId;
    @SerializedName("message_view")
    @Expose
    private Integer messageView;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_detail")
    @Expose
    private String statusDetail;
    /**
     * A string even though messageid is an Integer, so compare them only after converting.
     */
    @SerializedName("reference_messageid")
    @Expose
    private String referenceMessageid;
    @SerializedName("source")
    @Expose
    private Integer source;
    /**
     * Holds a device registration value; treat it as sensitive when logging.
     */
    @SerializedName("regid_or_devicetoken")
    @Expose
    private String regidOrDevicetoken;
    @SerializedName("expiretime")
    @Expose
    private String expiretime;
    @SerializedName("user_manage")
    @Expose
    private String userManage;
    /**
     * The media fields are nullable and describe one attached media item.
     */
    @SerializedName("media_id")
    @Expose
    private Integer mediaId;
    @SerializedName("media_type")
    @Expose
    private String mediaType;
    @SerializedName("media_path")
    @Expose
    private String mediaPath;
    @SerializedName("inserttime")
    @Expose
    private String inserttime;

    /**
     * @return The messageid
     */
    public Integer getMessageid() {
        return messageid;
    }

    /**
     * @param messageid The messageid
     */
    public void setMessageid(Integer messageid) {
        this.messageid = messageid;
    }

    /**
     * @return The phonenumber
     */
    public String getPhonenumber() {
        return phonenumber;
    }

    /**
     * @param phonenumber The phonenumber
     */
    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    /**
     * @return The identificationPatient
     */
    public String getIdentificationPatient() {
        return identificationPatient;
    }

    /**
     * @param identificationPatient The identification_patient
     */
    public void setIdentificationPatient(String identificationPatient) {
        this.identificationPatient = identificationPatient;
    }

    /**
     * @return The messageOrgtext
     */
    public String getMessageOrgtext() {
        return messageOrgtext;
    }

    /**
     * @param messageOrgtext The message_orgtext
     */
    public void setMessageOrgtext(String messageOrgtext) {
        this.messageOrgtext = messageOrgtext;
    }

    /**
     * @return The messageTranslatetext
     */
    public String getMessageTranslatetext() {
        return messageTranslatetext;
    }

    /**
     * @param messageTranslatetext The message_translatetext
     */
    public void setMessageTranslatetext(String messageTranslatetext) {
        this.messageTranslatetext = messageTranslatetext;
    }

    /**
     * @return The question
     */
    public String getQuestion() {
        return question;
    }

    /**
     * @param question The question
     */
    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * @return The latitude
     */
    public float getLatitude() {
        return latitude;
    }

    /**
     * @param latitude The latitude
     */
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    /**
     * @return The longtitude
     */
    public float getLongtitude() {
        return longtitude;
    }

    /**
     * @param longtitude The longtitude
     */
    public void setLongtitude(float longtitude) {
        this.longtitude = longtitude;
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
     * @return The sendertime
     */
    public String getSendertime() {
        return sendertime;
    }

    /**
     * @param sendertime The sendertime
     */
    public void setSendertime(String sendertime) {
        this.sendertime = sendertime;
    }

    /**
     * @return The adduser
     */
    public String getAdduser() {
        return adduser;
    }

    /**
     * @param adduser The adduser
     */
    public void setAdduser(String adduser) {
        this.adduser = adduser;
    }

    /**
     * @return The cleanuser
     */
    public String getCleanuser() {
        return cleanuser;
    }

    /**
     * @param cleanuser The cleanuser
     */
    public void setCleanuser(String cleanuser) {
        this.cleanuser = cleanuser;
    }

    /**
     * @return The opentime
     */
    public String getOpentime() {
        return opentime;
    }

    /**
     * @param opentime The opentime
     */
    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    /**
     * @return The cleantime
     */
    public String getCleantime() {
        return cleantime;
    }

    /**
     * @param cleantime The cleantime
     */
    public void setCleantime(String cleantime) {
        this.cleantime = cleantime;
    }

    /**
     * @return The complete
     */
    public Integer getComplete() {
        return complete;
    }

    /**
     * @param complete The complete
     */
    public void setComplete(Integer complete) {
        this.complete = complete;
    }

    /**
     * @return The messageType
     */
    public Integer getMessageType() {
        return messageType;
    }

    /**
     * @param messageType The message_type
     */
    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    /**
     * @return The messageReadUnreadId
     */
    public Integer getMessageReadUnreadId() {
        return messageReadUnreadId;
    }

    /**
     * @param messageReadUnreadId The message_read_unread_id
     */
    public void setMessageReadUnreadId(Integer messageReadUnreadId) {
        this.messageReadUnreadId = messageReadUnreadId;
    }

    /**
     * @return The messageView
     */
    public Integer getMessageView() {
        return messageView;
    }

    /**
     * @param messageView The message_view
     */
    public void setMessageView(Integer messageView) {
        this.messageView = messageView;
    }

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return The statusDetail
     */
    public String getStatusDetail() {
        return statusDetail;
    }

    /**
     * @param statusDetail The status_detail
     */
    public void setStatusDetail(String statusDetail) {
        this.statusDetail = statusDetail;
    }

    /**
     * @return The referenceMessageid
     */
    public String getReferenceMessageid() {
        return referenceMessageid;
    }

    /**
     * @param referenceMessageid The reference_messageid
     */
    public void setReferenceMessageid(String referenceMessageid) {
        this.referenceMessageid = referenceMessageid;
    }

    /**
     * @return The source
     */
    public Integer getSource() {
        return source;
    }

    /**
     * @param source The source
     */
    public void setSource(Integer source) {
        this.source = source;
    }

    /**
     * @return The regidOrDevicetoken
     */
    public String getRegidOrDevicetoken() {
        return regidOrDevicetoken;
    }

    /**
     * @param regidOrDevicetoken The regid_or_devicetoken
     */
    public void setRegidOrDevicetoken(String regidOrDevicetoken) {
        this.regidOrDevicetoken = regidOrDevicetoken;
    }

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
     * @return The userManage
     */
    public String getUserManage() {
        return userManage;
    }

    /**
     * @param userManage The user_manage
     */
    public void setUserManage(String userManage) {
        this.userManage = userManage;
    }

    /**
     * @return The mediaId
     */
    public Integer getMediaId() {
        return mediaId;
    }

    /**
     * @param mediaId The media_id
     */
    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * @return The mediaType
     */
    public String getMediaType() {
        return mediaType;
    }

    /**
     * @param mediaType The media_type
     */
    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * @return The mediaPath
     */
    public String getMediaPath() {
        return mediaPath;
    }

    /**
     * @param mediaPath The media_path
     */
    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    /**
     * @return The inserttime
     */
    public String getInserttime() {
        return inserttime;
    }

    /**
     * @param inserttime The inserttime
     */
    public void setInserttime(String inserttime) {
        this.inserttime = inserttime;
    }

}
