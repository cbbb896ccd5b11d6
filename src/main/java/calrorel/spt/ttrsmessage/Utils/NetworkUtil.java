/*
 * Reports whether an active network is connected, using the app context held by Contextor.
 */
package calrorel.spt.ttrsmessage.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import calrorel.spt.ttrsmessage.Contextor;

public class NetworkUtil {

    private NetworkUtil() {
        throw new IllegalStateException("Utility class");
    }

    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) Contextor.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // When there is no active network, netInfo is null and the result is false.
        return netInfo != null && netInfo.isConnected();
    }
}
