/*
 * Base for the app's activities. It attaches a base context wrapped by MyContextWrapper with "th",
 * and it passes on an override configuration only while a flag on MainApplication is unset.
 */
package calrorel.spt.ttrsmessage.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import calrorel.spt.ttrsmessage.MainApplication;
import calrorel.spt.ttrsmessage.Utils.MyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    public BaseActivity()
    {
        super();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "th"));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // The flag is static on MainApplication, so after the first call, later calls from any
        // activity do nothing. On API 25 and below the current configuration is overwritten with
        // the override before it is passed on. Above that, the current configuration is passed
        // unchanged.
        if(!MainApplication.isIsCallApplyOverrideConfiguration())
        {
            MainApplication.setIsCallApplyOverrideConfiguration(true);
            Configuration config =  getResources().getConfiguration();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
                config.setTo(overrideConfiguration);
            super.applyOverrideConfiguration(config);
        }

    }
}
