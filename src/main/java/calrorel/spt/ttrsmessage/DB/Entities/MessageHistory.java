/*
 * Row model for the local history table named by TABLE_NAME, built in one of two ways. The first
 * copies a parsed server history entry, merging its History part with its MessageStory part. The
 * second builds a row from a message the app is sending plus the id that message was given. Input
 * and expiry times are kept as strings of epoch seconds. The no-arg constructor leaves every field
 * at its default for the setters to fill.
 */
package calrorel.spt.ttrsmessage.DB.Entities;

import java.util.Calendar;

import calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage.History;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage.MessageHistoryDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage.MessageStory;
import calrorel.spt.ttrsmessage.Model.MessageModel;

public class MessageHistory {

    public static final String TABLE_NAME = "message_history_table";

    /**
     * Neither constructor sets this, so it stays 0 until setId is called.
     */
    private int id;
    private String expireTime;
    private String inputTime;
    private String vdoUrl;
    private String vdoThumbnail;
    private String imageUrl;
    private String imageThumbnail;
    private String sender;
    private String messageType;
    /**
     * Holds the message id as an int, parsed from a string in both constructors.
     */
    private int idMessage;
    private String messageOrgText;

    public MessageHistory() {
    }

    /**
     * Both getHistory() and getTtrsMessage() must be non-null, or the first getter call on them
     * throws NullPointerException; every field except id is copied across.
     */
    public MessageHistory(MessageHistoryDao messageHistoryDao) {
        History aHistory = messageHistoryDao.getHistory();
        MessageStory aMessage = messageHistoryDao.getTtrsMessage();
        this.expireTime = aHistory.getExpiretime();
        this.inputTime = aHistory.getInputtime();
        this.vdoUrl = aHistory.getVdoUrl();
        this.vdoThumbnail = aHistory.getVdoThum();
        this.imageUrl = aHistory.getImageUrl();
        this.imageThumbnail = aHistory.getImageThum();
        this.sender = aHistory.getSender();
        this.messageType = aHistory.getMessagetype();
        // Integer.valueOf throws NumberFormatException unless the id string is a decimal integer,
        // and throws NullPointerException on unboxing if the id is missing.
        this.idMessage = Integer.valueOf(aMessage.getId());
        this.messageOrgText = aMessage.getMessageOrgtext();
    }

    /**
     * getVideo() and getPhoto() must not return null, since isEmpty() is called on them; an empty
     * string is stored as null. Both thumbnails stay null.
     */
    public MessageHistory(MessageModel messageModel, String lastMessageId) {
        this.vdoUrl = messageModel.getVideo().isEmpty() ? null : messageModel.getVideo();
        this.imageUrl = messageModel.getPhoto().isEmpty() ? null : messageModel.getPhoto();
        // Integer division truncates to whole seconds, e.g. 1,700,000,123,456 ms becomes
        // 1,700,000,123.
        long startTime = Calendar.getInstance().getTimeInMillis() / 1000;
        this.inputTime = String.valueOf(startTime);
        // Entries expire 91 days after input (times are in seconds)
        long expireTime = startTime + (60 * 60 * 24 * 91);
        // 91 days is 7,862,400 s, which fits in int arithmetic, so an input of 1,700,000,123 gives
        // an expiry of 1,707,862,523.
        this.expireTime = String.valueOf(expireTime);
        // Rows built here are always marked "app", whereas the other constructor copies the sender
        // from the server record.
        this.sender = "app";
        // Only "1" maps to "emergency", and every other value, including "", maps to "normal"; a
        // null getTypa() throws NullPointerException.
        this.messageType = (messageModel.getTypa().equals("1") ? "emergency" : "normal");
        // lastMessageId must parse as an int, or NumberFormatException is thrown.
        this.idMessage = Integer.valueOf(lastMessageId);
        this.messageOrgText = messageModel.getTxtMessage();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getInputTime() {
        return inputTime;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    public String getVdoUrl() {
        return vdoUrl;
    }

    public void setVdoUrl(String vdoUrl) {
        this.vdoUrl = vdoUrl;
    }

    public String getVdoThumbnail() {
        return vdoThumbnail;
    }

    public void setVdoThumbnail(String vdo_thum) {
        this.vdoThumbnail = vdo_thum;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String image_url) {
        this.imageUrl = image_url;
    }

    public String getImageThumbnail() {
        return imageThumbnail;
    }

    public void setImageThumbnail(String image_thum) {
        this.imageThumbnail = image_thum;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public int getIdMessage() {
        return idMessage;
    }

    public void setIdMessage(int idMessage) {
        this.idMessage = idMessage;
    }

    public String getMessageOrgText() {
        return messageOrgText;
    }

    public void setMessageOrgText(String message_orgtext) {
        this.messageOrgText = message_orgtext;
    }
}
