/*
 * Runs as a foreground service and shows alerts or the logged-in-on-another-device prompt.
 * onStartCommand posts an empty foreground notification with id 1 and only then publishes the
 * instance, so callers must wait for isReady before calling showAlert or showLogout. Up to API 28
 * those methods launch the activity directly. On newer APIs, where activities cannot be started
 * from the background, they post a notification instead. Every notification uses the shared
 * notificationId counter, and stopAlert removes them all.
 */
package calrorel.spt.ttrsmessage.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import calrorel.spt.ttrsmessage.Alert.AlertActivity;
import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.Home.HomeActivity;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.compatibility.Compatibility;

import timber.log.Timber;

/**
 * Foreground service that shows alerts and logout prompts, either as activities or as
 * notifications. The static instance is set once the service is in the foreground and never
 * cleared.
 */
public class MessageService extends Service {
  private static MessageService instance;
  /**
   * Counter shared by every posted notification and its pending intents. It starts at 1, is not
   * advanced by onStartCommand, and grows by one per shown notification.
   */
  private int notificationId = 1;

  public static boolean isReady() {
    return instance != null;
  }

  public static MessageService getInstance() {
    return instance;
  }

  @Override public void onCreate() {
    super.onCreate();
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    Intent messageIntent = new Intent(this, HomeActivity.class);

    PendingIntent closePendingIntent =
        PendingIntent.getActivity(this, 0, messageIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    NotificationCompat.Action action = new NotificationCompat.Action(R.drawable.ttrslogo,
        getResources().getString(R.string.close), closePendingIntent);
    Notification notification = createNotification("", messageIntent, action);
    Compatibility.createNotificationChannels(this);
    startForeground(notificationId, notification);
    // Ready only now: an alert shown before this would be replaced by the empty notification.
    instance = this;

    return super.onStartCommand(intent, flags, startId);
  }

  public void showAlert(String message) {

    Intent messageIntent = new Intent(this, AlertActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("message", message);
    messageIntent.putExtras(bundle);
    // NEW_TASK is needed because a service has no task of its own, and CLEAR_TOP reuses an
    // AlertActivity already on the stack.
    messageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
      startActivity(messageIntent);
    } else {
      Intent intent = new Intent(this, HomeActivity.class);

      // The request code is the notification's id, so FLAG_CANCEL_CURRENT leaves the close
      // actions of earlier notifications working.
      PendingIntent closePendingIntent =
          PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
      NotificationCompat.Action action = new NotificationCompat.Action(R.drawable.ttrslogo,
          getResources().getString(R.string.close), closePendingIntent);
      createAndShowNotification(message, messageIntent, action);
    }
  }

  public void showLogout() {

    Intent messageIntent = new Intent(this, HomeActivity.class);
    Bundle bundle = new Bundle();
    bundle.putBoolean("isLoginAnotherDevice", true);
    messageIntent.putExtras(bundle);
    messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
      startActivity(messageIntent);
    } else {
      // The close action and the notification tap both open this same HomeActivity intent under
      // the same request code.
      PendingIntent closePendingIntent =
          PendingIntent.getActivity(this, notificationId, messageIntent, PendingIntent.FLAG_CANCEL_CURRENT);
      NotificationCompat.Action action = new NotificationCompat.Action(R.drawable.ttrslogo,
          getResources().getString(R.string.close), closePendingIntent);
      createAndShowNotification(getString(R.string.login_another_device), messageIntent, action);
    }
  }

  /**
   * Example: the first alert after start uses id 1, so it replaces the empty startup notification.
   * The counter then moves to 2 for the next alert.
   */
  private void createAndShowNotification(String message, Intent messageIntent,
      NotificationCompat.Action action) {
    Compatibility.createNotificationChannels(this);
    Notification notification = createNotification(message, messageIntent, action);

    // startForeground moves the foreground role to the newest notification, and notify posts it
    // under the same id.
    startForeground(notificationId, notification);

    NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(notificationId, notification);
    ++notificationId;
  }

  private Notification createNotification(String message, Intent intent,
      NotificationCompat.Action action) {
    Bitmap largeBmp = null;
    try {
      largeBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ttrslogo);
    } catch (Exception e) {
      // A failed decode is only logged, and the notification is built without a large icon.
      Timber.e(e);
    }

    // The request code is the id the notification is posted under, so each notification keeps its
    // own PendingIntent and message.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    // The builder gets the context from Contextor rather than the service itself.
    return Compatibility.createNotification(Contextor.getInstance().getContext(), getString(R.string.app_name),
        message, R.drawable.notification_icon, R.drawable.notification_icon, largeBmp,
        pendingIntent, false, action);
  }

  public void stopAlert() {

    // stopForeground(true) removes the foreground notification, and cancelAll removes the others
    // posted with notify. The static instance stays set.
    stopForeground(true);
    NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancelAll();

  }

  @Override
  public
  @Nullable
  IBinder onBind(Intent intent) {
    // Clients use the static instance instead of binding, so no binder is returned.
    return null;
  }
}
