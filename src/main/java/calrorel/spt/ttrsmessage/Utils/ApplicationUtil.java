package calrorel.spt.ttrsmessage.Utils;

import android.app.Activity;

import calrorel.spt.ttrsmessage.Managers.InAppUpdateManager;
import calrorel.spt.ttrsmessage.Managers.RemoteConfigManager;

/**
 * App-wide checks run from the home screen.
 */
public class ApplicationUtil {

    /**
     * Throwing stops even reflective construction of this static-only class.
     */
    private ApplicationUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Reads Remote Config's force-update flag as last activated (the bundled default, false,
     * until a fetch has been activated); when it is set, asks the store for the immediate update
     * flow, whose result comes back to the activity under InAppUpdateManager.REQUEST_UPDATE_APP_CODE.
     */
    public static void checkUpdate(Activity activity) {
        // When the flag is false nothing happens at all, and the user sees no update prompt.
        if (RemoteConfigManager.getInstance().isForceUpdate()) {
            InAppUpdateManager.getInstance().getAppUpdateInfo(activity);
        }
    }
}
