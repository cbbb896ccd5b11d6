/*
 * Stores the QR scan history as one Gson JSON array string under a single key. addQrHistory reads
 * the whole list, appends one entry and writes the full list back.
 */
package calrorel.spt.ttrsmessage.SharedPreferencesData;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import calrorel.spt.ttrsmessage.Model.HistoryQRcodeModel;

public class PreferHistoryQRcode {
    private static final String TAG_PREFER_HISTORYQRCODE = "saveHistoryQRcode";

    private SharedPreferences historyQRcode;
    private SharedPreferences.Editor editor;
    private Context context;

    public PreferHistoryQRcode(Context context) {
        this.context = context;
        historyQRcode = context.getSharedPreferences(TAG_PREFER_HISTORYQRCODE, Context.MODE_PRIVATE);
        editor = historyQRcode.edit();
    }

    public void setHistoryQRcode(String historyQRcode) {
        editor.putString("QrHistoryActivity", historyQRcode);
        editor.apply();
    }

    public ArrayList<HistoryQRcodeModel> getHistoryQRcodeFromJson() {
        Gson gson = new Gson();
        // An absent value reads as an empty string, which returns a new empty list without calling
        // Gson.
        String stringResult = historyQRcode.getString("QrHistoryActivity", "");
        if (!stringResult.isEmpty()) {
            Type type = new TypeToken<ArrayList<HistoryQRcodeModel>>() {
            }.getType();
            return gson.fromJson(stringResult, type);
        }
        return new ArrayList<>();
    }

    public String getHistoryQRcodeToJson(List<HistoryQRcodeModel> historyQRcodeModels) {
        Gson gson = new Gson();
        return gson.toJson(historyQRcodeModels);
    }

    public void addQrHistory(HistoryQRcodeModel historyQRcodeModel) {
        ArrayList<HistoryQRcodeModel> historyQRcodeModels = getHistoryQRcodeFromJson();
        // Entries are appended with no duplicate check, so a code scanned twice is stored twice.
        historyQRcodeModels.add(historyQRcodeModel);
        String jsonString = getHistoryQRcodeToJson(historyQRcodeModels);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following read already sees the new list.
        setHistoryQRcode(jsonString);
    }
}
