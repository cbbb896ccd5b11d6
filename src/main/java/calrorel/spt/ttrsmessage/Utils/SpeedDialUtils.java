/*
 * Holds a lazily created singleton with three fixed speed-dial contacts built from string and
 * drawable resources. They are kept both as a list in insertion order and as a map keyed by phone
 * number. getInstance must be called with a context before any lookup. After the first call, the
 * context argument is ignored. All number checks use exact string equality.
 */
package calrorel.spt.ttrsmessage.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import calrorel.spt.ttrsmessage.Model.Contact;
import calrorel.spt.ttrsmessage.R;

public class SpeedDialUtils {
    /**
     * If two resources share a number, the later contact replaces the earlier one in the map,
     * while the list keeps both.
     */
    private static HashMap<String, Contact> contactsMap;
    private String TAG = getClass().getSimpleName();
    private static List<Contact> contactList;
    private static SpeedDialUtils instance;
    private static Context mContext;

    /**
     * The context from the first call stays in a static field for the life of the process.
     */
    public static SpeedDialUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SpeedDialUtils();
            mContext = context;
            contactsMap = new HashMap<>();
            createSpeedDialContactList();
        }

        return instance;
    }

    private static void createSpeedDialContactList() {
        contactList = new ArrayList<>();

        // All three bitmaps are decoded once, when the singleton is first created.
        Bitmap photo1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_medical);
        String name = mContext.getString(R.string.speed_dial_name1);
        String phone = mContext.getString(R.string.speed_dial_number1);
        Contact contact1 = new Contact("01", name, null, photo1, phone);
        contactList.add(contact1);
        contactsMap.put(phone, contact1);

        Bitmap photo2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_police);
        name = mContext.getString(R.string.speed_dial_name2);
        phone = mContext.getString(R.string.speed_dial_number2);
        Contact contact2 = new Contact("02", name, null, photo2, phone);
        contactList.add(contact2);
        contactsMap.put(phone, contact2);

        Bitmap photo3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_firestation);
        name = mContext.getString(R.string.speed_dial_name3);
        phone = mContext.getString(R.string.speed_dial_number3);
        Contact contact3 = new Contact("03", name, null, photo3, phone);
        contactList.add(contact3);
        contactsMap.put(phone, contact3);
    }

    /**
     * This compares against the resource string on each call rather than the map, so a number
     * formatted differently, e.g. with spaces, gives false.
     */
    public boolean isMedicalNumber(String phoneNumber) {
        return mContext.getString(R.string.speed_dial_number1).equals(phoneNumber);
    }

    /**
     * Returns the shared list itself, so callers that change it change what every later caller
     * sees.
     */
    public List<Contact> getContactsList() {
        return contactList;
    }

    /**
     * Returns null for a number that is not one of the three.
     */
    public Contact getContact(String phone) {
        return contactsMap.get(phone);
    }

    public boolean isSpeedDialContact(String phone) {
        return contactsMap.containsKey(phone);
    }

}
