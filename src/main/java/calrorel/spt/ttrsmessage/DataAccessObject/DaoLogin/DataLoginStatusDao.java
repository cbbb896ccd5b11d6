package calrorel.spt.ttrsmessage.DataAccessObject.DaoLogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import calrorel.spt.ttrsmessage.Model.User;

/**
 * Gson model of the login answer: the user under "user", which is absent when the name or
 * password is wrong.
 */
public class DataLoginStatusDao {

    @SerializedName("user")
    @Expose
    private User user;

    /**
     * Null after a failed login, because the key is absent and the field has no default value.
     */
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
