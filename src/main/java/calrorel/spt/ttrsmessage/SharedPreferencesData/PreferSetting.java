/*
 * Holds the app's notification and message settings as single keys in one preferences file.
 * Defaults apply until the first write: true for every flag and 50 for the message count.
 */
package calrorel.spt.ttrsmessage.SharedPreferencesData;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferSetting {
    private static final String TAG_PREFER_SETTING = "saveSetting";
    private SharedPreferences setting;
    /**
     * One editor per instance is reused by every setter, and each setter applies its own change
     * straight away.
     */
    SharedPreferences.Editor editor;

    public PreferSetting(Context context) {
        setting = context.getSharedPreferences(TAG_PREFER_SETTING, Context.MODE_PRIVATE);
        editor = setting.edit();

    }

    public void setVibration(Boolean status) {
        editor.putBoolean("vibration", status);
        editor.apply();
    }

    public Boolean getVibration() {
        return setting.getBoolean("vibration", true);
    }

    public void setLight(Boolean status) {
        editor.putBoolean("light", status);
        editor.apply();
    }

    public Boolean getLight() {
        return setting.getBoolean("light", true);
    }

    public void setNotification(Boolean status) {
        editor.putBoolean("notification", status);
        editor.apply();
    }

    public Boolean getNotification() {
        return setting.getBoolean("notification", true);
    }

    public void setNumberMessage(int number) {
        editor.putInt("numberMessage", number);
        editor.apply();
    }

    public int getNumberMessage() {
        return setting.getInt("numberMessage", 50);
    }

    public void setStatusUpdateProfileEvent(Boolean status) {
        editor.putBoolean("EventUpdate", status);
        editor.apply();
    }

    public Boolean getStatusUpdateProfileEvent() {
        return setting.getBoolean("EventUpdate", true);
    }

    public void clearSetting() {
        // Removes every setting key synchronously, so later reads return the defaults.
        editor.clear().commit();
    }
}
