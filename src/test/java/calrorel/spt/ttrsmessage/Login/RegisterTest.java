/*
 * Checks that LoginActivity's register button starts an ACTION_VIEW intent carrying the register
 * address, with HostStandIns installed before the activity is built.
 */
package calrorel.spt.ttrsmessage.Login;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.stubs.HostStandIns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /** The register button opens Remote Config's register address (its default) in a browser. */
    @Test
    public void registerButtonOpensRegisterAddress() {
        HostStandIns.install();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        // The activity's shadow records the started intent instead of opening a browser.
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://messagebackend.example/register", browser.getDataString());
    }
}
