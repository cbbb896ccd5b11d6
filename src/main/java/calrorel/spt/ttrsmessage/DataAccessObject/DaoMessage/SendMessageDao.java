package calrorel.spt.ttrsmessage.DataAccessObject.DaoMessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the answer to a sent message: the id the server gave it, under which its media
 * are then uploaded.
 */
public class SendMessageDao {

    /**
     * Primitive int, so a missing key reads as 0, the value MessagePresenter takes as "not sent".
     */
    @SerializedName("messageid")
    @Expose
    private int messageId;

    /**
     * A real id is what the media uploads that follow are filed under; 0 means the server gave
     * none.
     */
    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }
}
