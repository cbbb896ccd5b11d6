/*
 * Shows a dialog with one checkbox for news notifications, read from and written to PreferSetting.
 * Each tap on the row saves the new value right away and subscribes or unsubscribes the news
 * topic, so Cancel is not needed. The OK button only closes the dialog and notifies the listener.
 */
package calrorel.spt.ttrsmessage.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferSetting;
import calrorel.spt.ttrsmessage.Utils.NotificationUtil;

public class NotificationSettingDialog {

    public interface Listener {
        void onClickOk();
    }

    public static AlertDialog create(Context context, Listener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View viewGroup = LayoutInflater.from(context).inflate(R.layout.alert_builder_notification_news_layout, null);
        builder.setView(viewGroup);
        builder.setTitle(R.string.notification);
        PreferSetting setting = new PreferSetting(context);
        // A one-element array holds the current state so the click lambda can flip it.
        final boolean[] isChecked = {setting.getNotification()};

        CheckBox toggle = viewGroup.findViewById(R.id.news_notification_toggle);
        View container = viewGroup.findViewById(R.id.news_notification_container);

        toggle.setChecked(isChecked[0]);
        // The whole row toggles the state, not just the checkbox. The preference and the topic
        // subscription change on every tap, before OK is pressed.
        container.setOnClickListener(v -> {
            isChecked[0] = !isChecked[0];
            toggle.setChecked(isChecked[0]);
            setting.setNotification(isChecked[0]);

            if (isChecked[0]){
                NotificationUtil.subscribeTopicNews(context);
            } else {
                NotificationUtil.unSubscribeTopicNews(context);
            }
        });

        AlertDialog dialog = builder.create();
        // The dialog is dismissed before the listener runs.
        viewGroup.findViewById(R.id.ok_btn).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClickOk();
        });

        return dialog;
    }
}
