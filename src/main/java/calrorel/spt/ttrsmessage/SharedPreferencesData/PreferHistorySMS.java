/*
 * Saves the message history as a Gson JSON array under one key and reads it back as a list of
 * MessageModel. getHistorySMSToJson builds the JSON from copies that hold only eight chosen
 * fields, so any other field of a message stays out of the saved history. clearHistorySMS empties
 * the whole preferences file.
 */
package calrorel.spt.ttrsmessage.SharedPreferencesData;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import calrorel.spt.ttrsmessage.Model.MessageModel;

public class PreferHistorySMS {
    private static final String TAG_PREFER_HISTORYSMS = "saveHistorySMS";

    private SharedPreferences historySMS;
    private SharedPreferences.Editor editor;
    private Context context;

    public PreferHistorySMS(Context context) {
        this.context = context;
        historySMS = context.getSharedPreferences(TAG_PREFER_HISTORYSMS, Context.MODE_PRIVATE);
        editor = historySMS.edit();
    }

    public void setHistorySMS(String json) {
        editor.putString("HistorySMS", json);
        editor.apply();
    }

    public ArrayList<MessageModel> getHistorySMSFromJson() {
        Gson gson = new Gson();
        // With nothing stored this reads null, and Gson returns null for null input, so callers
        // get null rather than an empty list.
        String stringResult = historySMS.getString("HistorySMS", null);
        Type type = new TypeToken<ArrayList<MessageModel>>() {

        }.getType();
        return gson.fromJson(stringResult, type);
    }

    public String getHistorySMSToJson(List<MessageModel> historySMSModels) {
        // Copying field by field means only sender time, text, both coordinates, added user,
        // source, question and notification token reach the JSON.
        List<MessageModel> objectList = new ArrayList<>();
        for (int i = 0; i < historySMSModels.size(); i++) {
            MessageModel messageModel = new MessageModel();
            messageModel.setSenderTime(historySMSModels.get(i).getSenderTime());
            messageModel.setTxtMessage(historySMSModels.get(i).getTxtMessage());
            messageModel.setLat(historySMSModels.get(i).getLat());
            messageModel.setLongg(historySMSModels.get(i).getLongg());
            messageModel.setAddUser(historySMSModels.get(i).getAddUser());
            messageModel.setSource(historySMSModels.get(i).getSource());
            messageModel.setQuestionMessage(historySMSModels.get(i).getQuestionMessage());
            messageModel.setNotificationToken(historySMSModels.get(i).getNotificationToken());
            objectList.add(messageModel);
        }
        Gson gson = new Gson();
        return gson.toJson(objectList);
    }

    public void clearHistorySMS() {
        // Clears every key in this file, which here is only the history entry.
        editor.clear().apply();
    }
}
