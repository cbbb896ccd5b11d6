package calrorel.spt.ttrsmessage;

import android.content.Context;

/**
 * Holds the application context for classes that have no context of their own; MainApplication
 * sets it at start, so getContext is null only before the application is created.
 */
public class Contextor {

    private static Contextor instance;

    private Context mContext;

    private Contextor() {
    }

    /**
     * Created on first call; getContext stays null until init runs.
     */
    public static Contextor getInstance() {
        if (instance == null) {
            instance = new Contextor();
        }
        return instance;
    }

    /**
     * The context is kept for the whole process, so it should be the application context rather
     * than an activity.
     */
    public void init(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
