/*
 * Builds a choose/cancel dialog asking whether to pick the contact found for an address, and
 * passes the answer to the Listener. The question always shows the contact name. The address is
 * added in parentheses only when it is not a speed-dial contact and differs from the name: a saved
 * name gives "name (address) ?", while a contact whose name equals its address shows that once.
 */
package calrorel.spt.ttrsmessage.Dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import calrorel.spt.ttrsmessage.Model.Contact;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.Utils.ContactsUtil;
import calrorel.spt.ttrsmessage.Utils.SpeedDialUtils;

public class ConfirmToChoosePhoneNumberDialog {
    public static AlertDialog create(Context context, String address, ConfirmToChoosePhoneNumberDialog.Listener listener) {
        Contact contact = ContactsUtil.searchContactByAddress(context, address);
        String text;
        // The result of searchContactByAddress is used without a null check, so it must always
        // return a Contact.
        if (!SpeedDialUtils.getInstance(context).isSpeedDialContact(address) && !contact.getName().equals(address)) {
            text = context.getString(R.string.confirm_to_choose_question) + " " + contact.getName() + " (" + address + ")" + " ?";
        } else {
            text = context.getString(R.string.confirm_to_choose_question) + " " + contact.getName() + " ?";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.choose_number);
        builder.setMessage(text);
        builder.setPositiveButton(R.string.choose, (dialogInterface, i) -> listener.onPositiveButtonClick());
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> listener.onNegativeButtonClick());
        return builder.create();
    }

    public interface Listener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }
}
