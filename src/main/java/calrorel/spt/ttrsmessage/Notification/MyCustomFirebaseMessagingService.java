/*
 * Handles incoming Firebase data messages that carry either a "message" text or a "signal" string.
 * When the app's process is in the foreground, a message opens AlertActivity; otherwise it goes to
 * MessageService's showAlert. A logout signal first clears the stored user, favorites and message
 * history. It then opens HomeActivity in the foreground, or asks MessageService to showLogout.
 * When MessageService is not ready, it is started and a ServiceWaitThread polls until it is, then
 * runs the deferred call.
 */
package calrorel.spt.ttrsmessage.Notification;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import calrorel.spt.ttrsmessage.Alert.AlertActivity;
import calrorel.spt.ttrsmessage.DB.Dao.MessageHistoryDaoHelper;
import calrorel.spt.ttrsmessage.Home.HomeActivity;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferLocationFavorites;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;
import calrorel.spt.ttrsmessage.service.MessageService;

import timber.log.Timber;

public class MyCustomFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Data keys looked up in the payload; KEY_MESSAGE also names the bundle extra handed to
     * AlertActivity.
     */
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_SIGNAL = "signal";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty data map are dropped without any action.
        if (remoteMessage.getData().size() > 0) {

            // The message key takes precedence; the signal key is read only when no message key is
            // present.
            if (remoteMessage.getData().containsKey(KEY_MESSAGE)) {
                onReceiveMessage(remoteMessage.getData().get(KEY_MESSAGE));

            } else if (remoteMessage.getData().containsKey(KEY_SIGNAL)) {
                String signal = remoteMessage.getData().get(KEY_SIGNAL);

                if (signal != null) {
                    // Only the text @signal:logout, in any letter case, triggers logout; any other
                    // signal, or a null value, does nothing.
                    if (signal.equalsIgnoreCase("@signal:logout")) {
                        onReceiveLogoutSignal();
                    }
                }
            }

        }
    }

    private void startAlertActivity(String message) {
        Intent alertIntent = new Intent(this, AlertActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, message);
        alertIntent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
        // context rather than from an activity.
        alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(alertIntent);
    }

    /**
     * Returns true only for a running process with foreground importance whose process name equals
     * the given package name; a null process list counts as background.
     */
    private boolean isAppOnForeground(Context context, String appPackageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(appPackageName)) {
                return true;
            }
        }
        return false;
    }

    private void onReceiveMessage(String message) {

        if (isAppOnForeground(this, getPackageName())) {

            startAlertActivity(message);
        } else {
            // A ready service shows the alert at once; otherwise the call is deferred until the
            // service reports ready.
            if (MessageService.isReady()) {
                MessageService.getInstance().showAlert(message);
            } else {
                startMessageService();
                ServiceWaitThread serviceWaitThread = new ServiceWaitThread();
                // The lambda captures message, so the same text is shown once the waiting thread
                // sees the service ready.
                serviceWaitThread.setPostRunnable(() -> MessageService.getInstance().showAlert(message));
                serviceWaitThread.start();
            }
        }
    }

    private void onReceiveLogoutSignal() {
        PreferUser preferUser = new PreferUser(this);
        PreferLocationFavorites preferLocationFavorites = new PreferLocationFavorites(this);

        // User data, favorites and message history are cleared before any screen is shown, on both
        // the foreground and background paths.
        preferUser.clearUser();
        preferLocationFavorites.clearLocationFavorites();
        MessageHistoryDaoHelper.getInstance().clear();

        Intent homeIntent = new Intent(this, HomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLoginAnotherDevice", true);
        homeIntent.putExtras(bundle);
        // CLEAR_TOP removes activities above an existing HomeActivity in its task, and NEW_TASK is
        // needed because this runs from a service.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        if (isAppOnForeground(this, getPackageName())) {
            this.startActivity(homeIntent);
        } else {
            if (MessageService.isReady()) {
                MessageService.getInstance().showLogout();
            } else {
                startMessageService();
                ServiceWaitThread serviceWaitThread = new ServiceWaitThread();
                serviceWaitThread.setPostRunnable(() -> MessageService.getInstance().showLogout());
                serviceWaitThread.start();
            }
        }
    }

    private void startMessageService() {
        // Rechecking readiness avoids starting an already running service; from Android O on,
        // startForegroundService is the platform call for starting a service while the app may be
        // in the background.
        if (!MessageService.isReady()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, MessageService.class));
            } else {
                startService(new Intent(Intent.ACTION_MAIN).setClass(this, MessageService.class));
            }
        }
    }

    // Waits until MessageService is ready, then runs the posted task on this thread's looper.
    private class ServiceWaitThread extends Thread {

        Handler mHandler;
        Runnable postRunnable;

        @Override
        public void run() {
            // Looper.prepare must run before new Handler() on this non-main thread, or the Handler
            // constructor throws.
            Looper.prepare();
            mHandler = new Handler();
            // Polls readiness every 30 ms with no time limit.
            while (!MessageService.isReady()) {
                try {
                    sleep(30);
                } catch (InterruptedException e) {
                    Timber.e(e);
                    Thread.currentThread().interrupt();
                }
            }
            // The posted task runs on this background thread, not on the main thread.
            mHandler.post(postRunnable);
            // The looper runs the posted task and then quits, so the thread ends.
            Looper.myLooper().quitSafely();
            Looper.loop();
        }

        /**
         * Must be called before start() so that run has a task to post.
         */
        void setPostRunnable(Runnable postRunnable) {
            this.postRunnable = postRunnable;
        }
    }
}
