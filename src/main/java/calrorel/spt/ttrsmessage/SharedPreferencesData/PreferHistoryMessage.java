/*
 * Keeps the reading font size for message history in its own preferences file, starting at 16 and
 * moving in steps of 2.
 */
package calrorel.spt.ttrsmessage.SharedPreferencesData;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferHistoryMessage {
    private static final String TAG_PREFER_HISTORYMESSAGE = "saveStoryMessage";
    private static final String PREF_FONT_SIZE = "pref_font_size";

    private SharedPreferences historyMessage;
    private SharedPreferences.Editor editor;

    public PreferHistoryMessage(Context context) {
        historyMessage = context.getSharedPreferences(TAG_PREFER_HISTORYMESSAGE, Context.MODE_PRIVATE);
        editor = historyMessage.edit();
    }

    public int getFontSize() {
        return historyMessage.getInt(PREF_FONT_SIZE, 16);
    }

    private void setFontSize(int fontSize) {
        editor.putInt(PREF_FONT_SIZE, fontSize);
        editor.apply();
    }

    public void increaseFontSize() {
        int fontSize = getFontSize();
        fontSize += 2;
        // The new size is saved only below 50, so from 48 a further increase leaves 48; the step
        // is dropped rather than clamped.
        if (fontSize < 50) {
            setFontSize(fontSize);
        }
    }

    public void decreaseFontSize() {
        int fontSize = getFontSize();
        fontSize -= 2;
        // The new size is saved only above 8, so from 10 a decrease leaves 10; starting at 16, the
        // size stays between 10 and 48.
        if (fontSize > 8) {
            setFontSize(fontSize);
        }
    }

}
