/*
 * Gson shape for one history entry: JSON key "0" holds the History fields and "ttrs_message" holds
 * the message id and text. MessageHistory's constructor reads both parts.
 */
package calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageHistoryDao {

    /**
     * The key is literally the string "0", so this part arrives under a numeric-looking object
     * key.
     */
    @SerializedName("0")
    @Expose
    private History history;
    @SerializedName("ttrs_message")
    @Expose
    private MessageStory messageStory;

    /**
     * @return The 0
     */
    public History getHistory() {
        return history;
    }

    /**
     * @param history The 0
     */
    public void setHistory(History history) {
        this.history = history;
    }

    /**
     * @return The ttrsMessage
     */
    public MessageStory getTtrsMessage() {
        return messageStory;
    }

    /**
     * @param messageStory The ttrs_message
     */
    public void setTtrsMessage(MessageStory messageStory) {
        this.messageStory = messageStory;
    }

}
