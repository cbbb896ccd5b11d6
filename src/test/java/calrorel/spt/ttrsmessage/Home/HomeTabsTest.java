/*
 * Checks that HomeActivity, opened with the test user stored, shows four tabs with titles and
 * icons. It also checks that the activity asks Play for an in-app update only when the remote
 * config force-update flag is true. launchHome builds the activity through setup and drains the
 * main looper, so work posted during startup has run before any assertion.
 */
package calrorel.spt.ttrsmessage.Home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import calrorel.spt.ttrsmessage.HostSteps;
import calrorel.spt.ttrsmessage.Managers.RemoteConfigManager;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.stubs.HostStandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Before
    public void storeUser() {
        HostStandIns.install();
        HostSteps.storeUser();
    }

    private static HomeActivity launchHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** A stored user sees the four tabs, each with its icon and title. */
    @Test
    public void storedUserSeesFourTabsWithIconsAndTitles() {
        HomeActivity home = launchHome();
        assertFalse(home.isFinishing());
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        // Titles in tab order; each tab's custom view holds both the text view and the icon view
        // checked below.
        int[] titles = {R.string.message, R.string.emergency, R.string.news, R.string.setting};
        for (int i = 0; i < 4; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            assertEquals(home.getString(titles[i]), ((TextView) tab.findViewById(R.id.tabText)).getText().toString());
            assertNotNull(((ImageView) tab.findViewById(R.id.tabIcon)).getDrawable());
        }
    }

    /**
     * With the force-update flag at its default (false) Play is not asked; set, home asks Play for
     * the update (here Play answers that no Play Store is installed, error -9).
     */
    @Test
    public void updateFlowIsAskedForOnlyWhenForceUpdateIsSet() {
        launchHome();
        // At its default the flag is false, and no PlayCore log line is written.
        assertFalse(RemoteConfigManager.getInstance().isForceUpdate());
        assertTrue(ShadowLog.getLogsForTag("PlayCore").isEmpty());

        // Replacing the default makes the next launch see the flag set; the finally block restores
        // the defaults resource so later tests start from it again.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("is_force_update", true));
        try {
            launchHome();
            // A first PlayCore log line ending in onError(-9) shows the update request was made.
            assertTrue(ShadowLog.getLogsForTag("PlayCore").get(0).msg.endsWith("onError(-9)"));
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        }
    }
}
