package calrorel.spt.ttrsmessage.compatibility;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import calrorel.spt.ttrsmessage.R;

/**
 * Notification helpers for devices below API 26, where notifications have no channel; they are
 * called only through Compatibility, which checks the SDK level.
 */
class ApiSixteenPlus {

  /**
   * This class is never instantiated; the throw also stops reflection from creating one.
   */
  private ApiSixteenPlus() {
    throw new IllegalStateException("Utility class");
  }

  static Notification createNotification(Context context, String title, String desc,
      @DrawableRes int smallIconRes, @DrawableRes int smallIconLevel, Bitmap largeIconBmp,
      PendingIntent pendingIntent, boolean ongoing) {

    // Without channels, the builder's priority and defaults decide how the notification alerts.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

    // High priority, the call category and a full-screen intent make this alert like an incoming
    // call. DEFAULT_ALL adds the default sound, vibration and lights.
    builder.setContentTitle(title)
        .setContentText(desc)
        .setSmallIcon(smallIconRes, smallIconLevel)
        .setCategory(Notification.CATEGORY_CALL)
        .setWhen(System.currentTimeMillis())
        .setShowWhen(true)
        .setOngoing(ongoing)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setFullScreenIntent(pendingIntent, true)
        .setDefaults(Notification.DEFAULT_ALL)
        .setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    // The large icon is optional; null leaves it unset.
    if (largeIconBmp != null) {
      builder.setLargeIcon(largeIconBmp);
    }

    return builder.build();
  }
}
