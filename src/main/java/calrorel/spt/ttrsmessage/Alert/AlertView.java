/*
 * Operations the presenter drives on the alert screen: navigation, torch, vibration, context.
 */
package calrorel.spt.ttrsmessage.Alert;

import android.content.Context;

interface AlertView {

    void startMainActivity();
    void turnOnLight();
    void turnOffLight();
    void turnOnVibrator();
    void turnOffVibrator();
    Context getContext();

}
