/*
 * Gson wrapper whose JSON "message" array becomes a list of HistoryDao records; the field stays
 * null when the key is absent.
 */
package calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryCollectionDao {

    @SerializedName("message")
    @Expose
    private List<HistoryDao> message = null;

    /**
     * @return The message
     */
    public List<HistoryDao> getMessage() {
        // Returns the held list itself, not a copy.
        return message;
    }

    /**
     * @param message The message
     */
    public void setMessage(List<HistoryDao> message) {
        this.message = message;
    }

}
