/*
 * Wraps the Firebase Remote Config singleton to read two values: a force-update flag and the
 * registration address. The constructor sets a one-hour minimum fetch interval and loads defaults
 * from an XML resource, so both getters return those defaults until fetched values have been
 * activated. fetchIsForceUpdate reports the flag after a fetch and activation; fetch refreshes the
 * values with no callback.
 */
package calrorel.spt.ttrsmessage.Managers;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import calrorel.spt.ttrsmessage.R;

public class RemoteConfigManager {

    private static final String IS_FORCE_UPDATE_KEY = "is_force_update";
    private static final String REGISTER_DOMAIN_KEY = "register_domain";

    private static final RemoteConfigManager ourInstance = new RemoteConfigManager();

    public static RemoteConfigManager getInstance() {
        return ourInstance;
    }

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    private RemoteConfigManager() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(settings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    public void fetchIsForceUpdate(FetchIsForceUpdateListener listener) {
        // The argument is a cache expiration in seconds, so a fetch within 3600 seconds of the
        // previous one returns cached values without calling the server.
        mFirebaseRemoteConfig.fetch(3600)
                .addOnCompleteListener(task -> {
                    // The inner completion listener fires whether activation succeeded or not,
                    // reading whichever values are active at that moment.
                    if (task.isSuccessful()) {
                        // The fetched values are activated before the flag is read. The listener
                        // runs only on success; on a failed fetch it is never called.
                        mFirebaseRemoteConfig.fetchAndActivate()
                                .addOnCompleteListener(activated -> listener.onSuccess(isForceUpdate()));
                    }
                });
    }

    public void fetch() {
        mFirebaseRemoteConfig.fetch(3600)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // The result is not observed; new values take effect for the getters once
                        // activation completes.
                        mFirebaseRemoteConfig.fetchAndActivate();
                    }
                });
    }

    public boolean isForceUpdate() {
        // Returns false when the key has neither an activated nor a default value.
        return mFirebaseRemoteConfig.getBoolean(IS_FORCE_UPDATE_KEY);
    }

    public String getRegisterDomain(){
        return mFirebaseRemoteConfig.getString(REGISTER_DOMAIN_KEY);
    }

    public interface FetchIsForceUpdateListener {

        void onSuccess(boolean isForceUpdate);

    }
}
