/*
 * Stores the logged-in user as one JSON string and rebuilds a User from it on every getter call;
 * the same file also holds the last message id and the notification token. Because each getter
 * re-parses the stored JSON, a change saved through any instance is seen by the next call. Each
 * writer opens a fresh editor, which is why the editor field is assigned in every setter.
 */
package calrorel.spt.ttrsmessage.SharedPreferencesData;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import calrorel.spt.ttrsmessage.Model.User;

public class PreferUser {
    private static final String TAG_PREFER_USER = "saveDataUser";
    private static final String PREF_USER_LOGIN = "pref_user_login";
    private static final String PREF_NOTIFICATION_TOKEN = "pref_notification_token";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public PreferUser(Context context) {
        preferences = context.getSharedPreferences(TAG_PREFER_USER, Context.MODE_PRIVATE);
    }

    public void saveUserLogin(User user) {
        editor = preferences.edit();
        editor.putString(PREF_USER_LOGIN, user.getJsonString());
        editor.apply();
    }

    public User getUserLogin() {
        User user = new User();
        // Empty or missing JSON leaves the default-constructed User, so this method never returns
        // null.
        String response = preferences.getString(PREF_USER_LOGIN, "");
        if (!TextUtils.isEmpty(response)) {
            user = new User(response);
        }
        return user;
    }

    public String getIdentification() {
        return getUserLogin().getIdentification();
    }

    public String getName() {
        return getUserLogin().getName();
    }

    public String getLastName() {
        return getUserLogin().getLastname();
    }

    public String getMobile() {
        return getUserLogin().getMobile();
    }

    public String getEmail() {
        return getUserLogin().getEmail();
    }

    public void setImageProfile(String imageProfile) {
        // Read-modify-write of the whole user JSON, in which only the image path changes.
        User user = getUserLogin();
        user.setProfileImagePath(imageProfile);
        saveUserLogin(user);
    }

    public String getImageProfile() {
        return getUserLogin().getProfileImagePath();
    }

    public void setLastMessageID(int messageID) {
        editor = preferences.edit();
        editor.putInt("lastMessageID", messageID);
        editor.apply();
    }

    public int getLastMessageID() {
        // Returns 0 until a message id has been saved.
        return preferences.getInt("lastMessageID", 0);
    }

    public boolean isEmpty() {
        return getUserLogin().getIdentification().isEmpty();
    }

    public void clearUser() {
        editor = preferences.edit();
        // Clears the whole file, so the user, the last message id and the notification token are
        // removed together.
        editor.clear().apply();
    }

    public String getNotificationToken() {
        return preferences.getString(PREF_NOTIFICATION_TOKEN, "");
    }

    public void setNotificationToken(String notificationToken) {
        editor = preferences.edit();
        editor.putString(PREF_NOTIFICATION_TOKEN, notificationToken).apply();
    }
}
