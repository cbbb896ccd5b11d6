package calrorel.spt.ttrsmessage.Model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user, as the server's login answer sends it and as PreferUser stores it (one JSON
 * string, same keys). Every field defaults to "", so a user nobody logged in has an empty
 * identification. The password is the plain one typed at login, kept for later account changes;
 * the server never sends it.
 */
public class User {

    @SerializedName("identification")
    @Expose
    private String identification = "";
    @SerializedName("password")
    @Expose
    private String password = "";
    @SerializedName("name")
    @Expose
    private String name = "";
    @SerializedName("lastname")
    @Expose
    private String lastname = "";
    @SerializedName("mobile")
    @Expose
    private String mobile = "";
    @SerializedName("email")
    @Expose
    private String email = "";
    @SerializedName("profile_image")
    @Expose
    private String profileImagePath = "";

    /**
     * Gson builds users with this constructor, so the "" defaults apply to keys the server leaves
     * out.
     */
    public User() {
    }

    /**
     * @param json a user as written by getJsonString
     */
    public User(String json) {
        // json must hold a user object, because a null or empty string gives Gson nothing to
        // build. A key missing from it keeps its "" default, but an explicit JSON null becomes
        // null.
        User user = new Gson().fromJson(json, User.class);
        identification = user.identification;
        password = user.password;
        name = user.name;
        lastname = user.lastname;
        mobile = user.mobile;
        email = user.email;
        profileImagePath = user.profileImagePath;
    }

    /**
     * Writes every field, password included, under the same keys the constructor reads back.
     */
    public String getJsonString() {
        return new Gson().toJson(this);
    }

    public String getIdentification() {
        return identification;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getLastname() {
        return lastname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return a local file path, an http address from the server, or ""
     */
    public String getProfileImagePath() {
        return profileImagePath;
    }

    public void setProfileImagePath(String profileImagePath) {
        this.profileImagePath = profileImagePath;
    }
}
