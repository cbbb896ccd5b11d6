/*
 * Builds notifications and the notification channel on API 26 and later, where every notification
 * must name a channel. Both methods derive the same channel id from app_name, so a notification
 * from createNotification lands in the channel that createServiceChannel registers. The private
 * constructor throws, which blocks instances even through reflection.
 */
package calrorel.spt.ttrsmessage.compatibility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import calrorel.spt.ttrsmessage.R;

@RequiresApi(api = Build.VERSION_CODES.O)
class ApiTwentySixPlus {

  private ApiTwentySixPlus() {
    throw new IllegalStateException("Utility class");
  }


  static Notification createNotification(Context context, String title, String desc,
      @DrawableRes int smallIconRes, @DrawableRes int smallIconLevel, Bitmap largeIconBmp,
      PendingIntent pendingIntent, boolean ongoing, NotificationCompat.Action action) {

    NotificationCompat.Builder builder;
    // The id must match the one in createServiceChannel. Otherwise the system has no channel for
    // this notification and does not show it.
    String channelId = context.getString(R.string.app_name) + "_notification_service_id";
    builder = new NotificationCompat.Builder(context, channelId);

    builder.setContentTitle(title)         // required
        .setContentText(desc)  // required
        .setSmallIcon(smallIconRes, smallIconLevel)
        .setCategory(Notification.CATEGORY_CALL)
        .setWhen(System.currentTimeMillis())
        .setShowWhen(true)
        .setOngoing(ongoing)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setFullScreenIntent(pendingIntent, true)
        .setDefaults(Notification.DEFAULT_ALL)
        .addAction(action)
        .setColor(context.getColor(R.color.colorPrimary));
    // Without a bitmap the notification shows only the small icon.
    if (largeIconBmp != null) {
      builder.setLargeIcon(largeIconBmp);
    }

    return builder.build();
  }

  /**
   * Calling this again is harmless, because creating a channel whose id already exists does not
   * add a second channel.
   */
  static void createServiceChannel(Context context) {
    NotificationManager mNotificationManager =
        (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);
    String id = context.getString(R.string.app_name) + "_notification_service_id";
    CharSequence name = context.getString(R.string.app_name) + " service notification";
    String description = context.getString(R.string.app_name) + " service notification";
    int importance = NotificationManager.IMPORTANCE_HIGH;
    NotificationChannel mChannel = new NotificationChannel(id, name, importance);

    // Configure the notification channel.
    mChannel.setDescription(description);
    mChannel.enableVibration(true);
    mChannel.enableLights(true);
    mChannel.setShowBadge(true);
    // Channel settings such as importance and bypassing Do Not Disturb cannot be changed by the
    // app once the channel exists, so edits here reach only fresh installs.
    mChannel.setBypassDnd(true);
    mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
    mNotificationManager.createNotificationChannel(mChannel);
  }
}
