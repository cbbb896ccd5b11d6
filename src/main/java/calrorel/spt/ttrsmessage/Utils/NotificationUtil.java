/*
 * Wraps Firebase Cloud Messaging: it stores the registration token through PreferUser and
 * subscribes to or unsubscribes from topics whose names come from string resources.
 */
package calrorel.spt.ttrsmessage.Utils;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;

public class NotificationUtil {

    private NotificationUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * getToken runs asynchronously, so this method returns whatever token is already stored,
     * possibly none on first use. The listener saves the new token later, and a failed task or a
     * null result leaves the stored value as it is.
     */
    public static String getNotificationToken(Context context) {
        final PreferUser preferUser = new PreferUser(context);
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        return;
                    }

                    if (task.getResult() != null) {
                        preferUser.setNotificationToken(task.getResult());
                    }
                });
        return preferUser.getNotificationToken();
    }

    public static void subscribeNotification(Context context) {
        FirebaseMessaging fb = FirebaseMessaging.getInstance();
        // The Task returned by subscribeToTopic is neither awaited nor checked.
        fb.subscribeToTopic(context.getString(R.string.fcm_subscribe));
    }

    public static void subscribeTopicPR(Context context) {
        FirebaseMessaging fb = FirebaseMessaging.getInstance();
        fb.subscribeToTopic(context.getString(R.string.fcm_subscribe_pr));
    }

    public static void subscribeTopicNews(Context context) {
        FirebaseMessaging fb = FirebaseMessaging.getInstance();
        fb.subscribeToTopic(context.getString(R.string.fcm_subscribe_hand_signed));
    }

    /**
     * Each unsubscribe reads the same string resource as its matching subscribe, so both must name
     * the same topic.
     */
    public static void unSubscribeTopicPR(Context context) {
        FirebaseMessaging fb = FirebaseMessaging.getInstance();
        fb.unsubscribeFromTopic(context.getString(R.string.fcm_subscribe_pr));
    }

    public static void unSubscribeTopicNews(Context context) {
        FirebaseMessaging fb = FirebaseMessaging.getInstance();
        fb.unsubscribeFromTopic(context.getString(R.string.fcm_subscribe_hand_signed));
    }
}
