/*
 * Gson model for the "ttrs_message" part of a history entry, holding the original message text and
 * its id.
 */
package calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageStory {

    @SerializedName("message_orgtext")
    @Expose
    private String messageOrgtext;
    /**
     * The id arrives as a string. MessageHistory converts it with Integer.valueOf, which fails on
     * non-numeric text.
     */
    @SerializedName("id")
    @Expose
    private String id;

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
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

}
