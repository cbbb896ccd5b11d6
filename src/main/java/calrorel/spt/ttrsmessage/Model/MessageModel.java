package calrorel.spt.ttrsmessage.Model;

import th.or.calrorel.userlocationmanager.Models.Location;

/**
 * One outgoing message: what ApiClient sends, what the SMS fallback writes and what the history
 * row is built from. Texts default to "", so an unset photo or video reads as none.
 */
public class MessageModel {

    /**
     * "1" for an emergency message, "0" otherwise.
     */
    private String typa = "";
    private String method = "";
    private String addUser = "";
    private String entrance = "";
    /**
     * The sender's own mobile number.
     */
    private String telephone = "";
    private String identification_patient = "";
    private String txtMessage = "";
    private String questionMessage = "";
    /**
     * Seconds since epoch, as a string.
     */
    private String senderTime = "";
    private String notificationToken = "";
    /**
     * Local path of the photo to upload, or "".
     */
    private String photo = "";
    /**
     * Local path of the video to upload, or "".
     */
    private String video = "";
    private int source;
    /**
     * The three yes/no answers of an emergency, or null when none were asked.
     */
    private boolean[] questions;
    /**
     * Kept next to lat and longg. Setting the location copies its coordinates into them, but
     * setLat and setLongg leave the location unchanged.
     */
    private Location location;
    /**
     * lat and longg stay 0 until a non-null location, setLat or setLongg sets them.
     */
    private double lat;
    private double longg;

    public String getTypa() {
        return typa;
    }

    public void setTypa(String typa) {
        this.typa = typa;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getAddUser() {
        return addUser;
    }

    public void setAddUser(String addUser) {
        this.addUser = addUser;
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getIdentification_patient() {
        return identification_patient;
    }

    public void setIdentification_patient(String identification_patient) {
        this.identification_patient = identification_patient;
    }

    public String getTxtMessage() {
        return txtMessage;
    }

    public void setTxtMessage(String txtMessage) {
        this.txtMessage = txtMessage;
    }

    public String getQuestionMessage() {
        return questionMessage;
    }

    public void setQuestionMessage(String questionMessage) {
        this.questionMessage = questionMessage;
    }

    public String getSenderTime() {
        return senderTime;
    }

    /**
     * Seconds, not milliseconds: ten digits such as "1700000000", not thirteen.
     */
    public void setSenderTime(String senderTime) {
        this.senderTime = senderTime;
    }

    public String getNotificationToken() {
        return notificationToken;
    }

    public void setNotificationToken(String notificationToken) {
        this.notificationToken = notificationToken;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Pass "" rather than null for no photo, because callers read "" as none.
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Returns the array itself, so changing an entry changes this message.
     */
    public boolean[] getQuestions() {
        return questions;
    }

    public void setQuestions(boolean[] questions) {
        this.questions = questions;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Also takes the location's coordinates as lat and longg, which the SMS history keeps.
     */
    public void setLocation(Location location) {
        this.location = location;
        // A null location leaves the previous lat and longg in place instead of zeroing them.
        if (location != null) {
            lat = location.getLatitude();
            longg = location.getLongitude();
        }
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLongg() {
        return longg;
    }

    public void setLongg(double longg) {
        this.longg = longg;
    }
}
