package calrorel.spt.ttrsmessage;

import android.app.Application;

import com.google.firebase.FirebaseApp;

import timber.log.Timber;

/**
 * Application entry point: hands the application context to Contextor and starts Firebase and
 * Timber before any screen runs. Also holds the process-wide flag BaseActivity uses to apply the
 * override configuration only once.
 */
public class MainApplication extends Application {

    /**
     * Static, so the flag lasts for the whole process and resets only when the process starts
     * again.
     */
    private static boolean isCallApplyOverrideConfiguration = false;

    public static boolean isIsCallApplyOverrideConfiguration() {
        return isCallApplyOverrideConfiguration;
    }

    public static void setIsCallApplyOverrideConfiguration(boolean isCallApplyOverrideConfiguration) {
        MainApplication.isCallApplyOverrideConfiguration = isCallApplyOverrideConfiguration;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Contextor first: the classes started below and every screen read the context from it.
        Contextor.getInstance().init(this);
        FirebaseApp.initializeApp(this);
        // Planted unconditionally, so Timber output appears in every build type.
        Timber.plant(new Timber.DebugTree());
    }
}
