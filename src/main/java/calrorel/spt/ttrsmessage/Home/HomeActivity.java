/*
 * Entry screen that chooses between the login flow and the main tabbed home. With no stored user
 * it stops any running message alert and hands off to login, carrying the launch intent's extras.
 * Otherwise it builds the tab pager, starts location and profile loading through the presenter,
 * syncs the news topic subscription with the notification setting, and checks permissions. The
 * user check repeats in onResume, so a login cleared while the screen is in the background sends
 * the user to login on return. The update check runs on both paths.
 */
package calrorel.spt.ttrsmessage.Home;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import calrorel.spt.ttrsmessage.Adapter.MainFragmentAdapter;
import calrorel.spt.ttrsmessage.Login.LoginActivity;
import calrorel.spt.ttrsmessage.Managers.PermissionManager;
import calrorel.spt.ttrsmessage.Managers.RemoteConfigManager;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferSetting;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;
import calrorel.spt.ttrsmessage.Utils.ApplicationUtil;
import calrorel.spt.ttrsmessage.Utils.NotificationUtil;
import calrorel.spt.ttrsmessage.base.BaseActivity;
import calrorel.spt.ttrsmessage.service.MessageService;

public class HomeActivity extends BaseActivity implements HomeContract.View {

    private HomeContract.Presenter homePresenter;
    private ViewPager mainPager;
    private TabLayout tabLayout;
    MainFragmentAdapter mainActivityFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);
        // Analytics, crash reporting and the remote config fetch run before the user check, so
        // they also run on the path that leaves for login.
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        RemoteConfigManager.getInstance().fetch();
        PreferUser preferUser = new PreferUser(this);
        if (preferUser.isEmpty()) {
            // isReady is checked first, so the alert is stopped only when the service is already
            // available.
            if (MessageService.isReady()) {
                MessageService.getInstance().stopAlert();
            }
            showLogin();
        } else {
            // The presenter, pager, tabs and adapter are set only on this branch and stay null
            // when the login path is taken.
            homePresenter = new HomePresenter(this);
            mainPager = findViewById(R.id.pager);
            tabLayout = findViewById(R.id.tabs);
            mainActivityFragmentAdapter = new MainFragmentAdapter(this, getSupportFragmentManager());
            mainPager.setAdapter(mainActivityFragmentAdapter);
            tabLayout.setupWithViewPager(mainPager);
            mainPager.setCurrentItem(0);
            // Must follow setupWithViewPager, because it reads the tabs that call creates from the
            // adapter.
            initTabTextAndIcon();
            homePresenter.initData();
            initNotification();
            new PermissionManager(this).checkAllWantedPermissionGrant();
        }

        ApplicationUtil.checkUpdate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops any running alert each time the screen comes back to the foreground.
        if (MessageService.isReady()) {
            MessageService.getInstance().stopAlert();
        }
        PreferUser preferUser = new PreferUser(this);
        if (preferUser.isEmpty()) {
            showLogin();
        }
    }

    private void showLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Forwards the launch extras, so login receives whatever this activity was opened with.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // finish removes this screen, so pressing back from login does not return here.
        finish();
    }

    private void initNotification() {
        PreferSetting prefSetting = new PreferSetting(this);
        if (prefSetting.getNotification()) {
            NotificationUtil.subscribeTopicNews(this);
        } else {
            NotificationUtil.unSubscribeTopicNews(this);
        }
    }

    public void initTabTextAndIcon() {
        for (int i = 0; i < mainActivityFragmentAdapter.getCount(); i++) {
            // getTabAt returns null for an index past the tab count, so a count mismatch skips
            // those tabs instead of crashing.
            if (tabLayout.getTabAt(i) != null) {
                tabLayout.getTabAt(i).setCustomView(mainActivityFragmentAdapter.getView(i));
            }
        }
    }

}
