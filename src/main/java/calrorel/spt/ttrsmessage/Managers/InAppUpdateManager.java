/*
 * Asks Google Play whether a newer app version exists and launches the full-screen update flow on
 * the given activity. That happens when an update is available and allowed as immediate, or when
 * such an update was already started. The singleton is built eagerly with the context from
 * Contextor, and the last update info received is kept for launching the flow. The flow's result
 * returns to that activity's onActivityResult under REQUEST_UPDATE_APP_CODE.
 */
package calrorel.spt.ttrsmessage.Managers;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import calrorel.spt.ttrsmessage.Contextor;

import timber.log.Timber;

public class InAppUpdateManager {

    private static final InAppUpdateManager ourInstance = new InAppUpdateManager();

    public static final int REQUEST_UPDATE_APP_CODE = 987;

    private final AppUpdateManager appUpdateManager;
    private AppUpdateInfo mAppUpdateInfo;

    public static InAppUpdateManager getInstance() {
        return ourInstance;
    }

    private InAppUpdateManager() {
        appUpdateManager = AppUpdateManagerFactory.create(Contextor.getInstance().getContext());
    }

    public void getAppUpdateInfo(Activity activity) {
        // The query is asynchronous and only a success listener is attached, so on failure nothing
        // happens.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            this.mAppUpdateInfo = appUpdateInfo;

            // The second case resumes an immediate update that is already in progress, so an
            // interrupted update is reopened when this runs again.
            if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
                    || appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                startImmediateUpdate(activity);
            }
        });
    }

    private void startImmediateUpdate(Activity activity) {
        if (mAppUpdateInfo != null) {
            try {
                appUpdateManager.startUpdateFlowForResult(
                        mAppUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        activity,
                        REQUEST_UPDATE_APP_CODE);
            } catch (IntentSender.SendIntentException e) {
                // If the flow cannot be started the error is only logged and the app carries on.
                Timber.e(e);
            }
        }
    }

}
