/*
 * Builds a logout confirmation dialog. Pressing logout clears the stored user, favourite
 * locations, settings and message history, then calls Listener.onLogout; cancel only dismisses the
 * dialog.
 */
package calrorel.spt.ttrsmessage.Dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import calrorel.spt.ttrsmessage.DB.Dao.MessageHistoryDaoHelper;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferLocationFavorites;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferSetting;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;

public class LogoutDialog {

    public static AlertDialog create(Context context, Listener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.confermLogout));
        builder.setPositiveButton(context.getString(R.string.logout), (dialogInterface, i) -> {
            PreferUser preferUser = new PreferUser(context);
            PreferLocationFavorites preferLocationFavorites = new PreferLocationFavorites(context);
            PreferSetting preferSetting = new PreferSetting(context);
            // All stores are cleared before the listener runs, so its handler already sees a
            // logged-out state. If any clear call throws, onLogout is never reached.
            preferUser.clearUser();
            preferLocationFavorites.clearLocationFavorites();
            preferSetting.clearSetting();
            MessageHistoryDaoHelper.getInstance().clear();
            listener.onLogout();
        });
        builder.setNegativeButton(context.getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        return builder.create();
    }

    public interface Listener {
        void onLogout();
    }
}
