/*
 * Opens the SMS app's compose screen with the body prefilled from a MessageModel. sendSms joins an
 * emergency prefix (only when the type is "1"), the message text, " @ ", and a location
 * description built by createLocationString. Everything runs on the app context from Contextor.
 */
package calrorel.spt.ttrsmessage.Utils;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.Locale;

import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.Model.MessageModel;
import calrorel.spt.ttrsmessage.R;

import th.or.calrorel.userlocationmanager.Models.Location;

import timber.log.Timber;

public class SmsUtil {

    private SmsUtil() {
        throw new IllegalStateException("Utility class");
    }

    public static void sendSms(MessageModel message) {
        String smsText = "";

        if (message.getTypa().equals("1")) {
            smsText = smsText.concat(createEmergencyString(message));
        }
        smsText = smsText.concat(message.getTxtMessage() + " @ " +
                createLocationString(message));
        Intent intent;
        intent = new Intent(Intent.ACTION_SENDTO);
        // The context from Contextor is not an Activity, so the activity has to start in a new
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ACTION_SENDTO with an "smsto:" URI limits handlers to messaging apps. The recipient and
        // body are passed in the "address" and "sms_body" extras.
        intent.setData(Uri.parse("smsto:"));
        intent.putExtra("address", "0000000000");
        intent.putExtra("sms_body", smsText);
        // Failures, such as no app able to handle the intent, are logged and shown to the user as
        // a toast.
        try {
            Contextor.getInstance().getContext().startActivity(intent);
        } catch (Exception ex) {
            Timber.e(ex);
            Toast.makeText(Contextor.getInstance().getContext(), "Sms not send", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The keyword and a space always come first. With answers {true, false, true}, the result is
     * the keyword, then " [", then the first word, the second word and the first word again, each
     * followed by a space, then "] ". Only the first three entries are read, and a shorter array
     * throws.
     */
    private static String createEmergencyString(MessageModel message) {
        String emergencyText = Contextor.getInstance().getContext().getString(R.string
                .emergency_keyword) + " ";
        boolean[] questions = message.getQuestions();
        if (questions != null) {
            emergencyText = emergencyText.concat("[");
            for (int i = 0; i < 3; ++i) {
                if (questions[i]) {
                    emergencyText = emergencyText.concat("ใช่ ");
                } else {
                    emergencyText = emergencyText.concat("ไม่ใช่ ");
                }
            }
            emergencyText = emergencyText.concat("] ");
        }

        return emergencyText;
    }

    /**
     * For example, name "Market", geocode "10", latitude 13.5, longitude 100.25 and description
     * "gate" give "Market [10 ] [13.500000, 100.250000] ( gate )". Coordinates are added only when
     * both are non-zero. They use the default locale's number format, which MyContextWrapper may
     * have changed.
     */
    private static String createLocationString(MessageModel message) {
        Location location = message.getLocation();
        String locationText;

        if (location.getGeoCode().isEmpty()) {
            locationText = location.getLocationName();
        } else {
            locationText = location.getLocationName() + " [" + location.getGeoCode() + " ]";
        }

        if (location.getLatitude() != 0.0 &&
                location.getLongitude() != 0.0) {
            locationText = locationText + " ["
                    + String.format(Locale.getDefault(), "%.6f", location.getLatitude()) + ", "
                    + String.format(Locale.getDefault(), "%.6f", location.getLongitude()) + "]";
        }

        if (!location.getDescription().isEmpty()) {
            locationText = locationText + " ( " + location.getDescription() + " )";
        }

        return locationText;
    }
}
