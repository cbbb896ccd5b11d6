/*
 * Picks the notification code path by API level, so callers never touch the version-specific
 * classes. From API 26 on it uses ApiTwentySixPlus and creates the channel. Below 26 it calls
 * ApiSixteenPlus and creates no channel.
 */
package calrorel.spt.ttrsmessage.compatibility;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;

public class Compatibility {
  private Compatibility() {
    throw new IllegalStateException("Utility class");
  }

  public static Notification createNotification(Context context, String title, String desc,
      @DrawableRes int smallIconRes, @DrawableRes int smallIconLevel, Bitmap largeIconBmp,
      PendingIntent pendingIntent, boolean ongoing, NotificationCompat.Action action) {
    Notification notification;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notification =
          ApiTwentySixPlus.createNotification(context, title, desc, smallIconRes, smallIconLevel,
              largeIconBmp, pendingIntent, ongoing, action);
    } else {
      // Below API 26 the action argument is not passed on, so the notification has no close button
      // there.
      notification =
          ApiSixteenPlus.createNotification(context, title, desc, smallIconRes, smallIconLevel,
              largeIconBmp, pendingIntent, ongoing);
    }
    return notification;
  }

  public static void createNotificationChannels(Context context) {
    // Channels exist only from API 26, so on older devices this call does nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      ApiTwentySixPlus.createServiceChannel(context);
    }
  }
}
