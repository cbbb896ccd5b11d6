/*
 * Holds ten String values for one message history entry; they are set through the constructor or
 * the setters and read back through matching getters, with no checks or conversion.
 */
package calrorel.spt.ttrsmessage.Model;

public class HistoryMessageModel {

    /**
     * The fields are package-private, so other code in this package can read and write them
     * directly without going through the setters.
     */
    String expiretime;
    String inputtime;
    String vdo_url;
    String vdo_thum;
    String image_url;
    String image_thum;
    String sender;
    String messagetype;
    /**
     * Kept as a String here, while the presenter keeps its message id as an int.
     */
    String idMessage;
    String message_orgtext;

    /**
     * All ten parameters are Strings, so passing them in the wrong order still compiles; the
     * parameter order is the only guard. Values, including null, are stored as given, with no
     * validation.
     */
    public HistoryMessageModel(String expiretime, String inputtime, String vdo_url, String vdo_thum, String image_url, String image_thum, String sender, String messagetype, String idMessage, String message_orgtext) {
        this.expiretime = expiretime;
        this.inputtime = inputtime;
        this.vdo_url = vdo_url;
        this.vdo_thum = vdo_thum;
        this.image_url = image_url;
        this.image_thum = image_thum;
        this.sender = sender;
        this.messagetype = messagetype;
        this.idMessage = idMessage;
        this.message_orgtext = message_orgtext;
    }

    public String getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(String expiretime) {
        this.expiretime = expiretime;
    }

    public String getInputtime() {
        return inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public String getVdo_url() {
        return vdo_url;
    }

    public void setVdo_url(String vdo_url) {
        this.vdo_url = vdo_url;
    }

    public String getVdo_thum() {
        return vdo_thum;
    }

    public void setVdo_thum(String vdo_thum) {
        this.vdo_thum = vdo_thum;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_thum() {
        return image_thum;
    }

    public void setImage_thum(String image_thum) {
        this.image_thum = image_thum;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(String messagetype) {
        this.messagetype = messagetype;
    }

    public String getIdMessage() {
        return idMessage;
    }

    public void setIdMessage(String idMessage) {
        this.idMessage = idMessage;
    }

    public String getMessage_orgtext() {
        return message_orgtext;
    }

    /**
     * Like every setter here, it replaces the value without any check.
     */
    public void setMessage_orgtext(String message_orgtext) {
        this.message_orgtext = message_orgtext;
    }
}
