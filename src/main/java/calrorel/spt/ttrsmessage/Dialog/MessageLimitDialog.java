/*
 * Shows a single-choice dialog offering message limits of 25, 50 or 100. When the user presses OK,
 * the chosen limit is passed to the listener as an int.
 */
package calrorel.spt.ttrsmessage.Dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import calrorel.spt.ttrsmessage.R;

public class MessageLimitDialog {

    public interface Listener {
        void onSelectChoice(int selected);
    }

    public static AlertDialog create(Context context, int selected, Listener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        ArrayList<String> numberSetting = new ArrayList<>();
        numberSetting.add("25");
        numberSetting.add("50");
        numberSetting.add("100");

        // Example: selected 50 gives indexOf("50") = 1, so the second item starts checked. A value
        // not in the list, such as 30, gives -1, so no item is checked.
        int checkedItem = numberSetting.indexOf(String.valueOf(selected));
        // Start from the preselected choice so OK without a new selection keeps it
        final int[] lastSelected = {checkedItem >= 0 ? checkedItem : 0};

        // A one-element array lets the click lambda update the choice, because a lambda cannot
        // assign to a captured local.
        builder.setSingleChoiceItems(numberSetting.toArray(new String[numberSetting.size()]), checkedItem, (dialog, which) ->
                lastSelected[0] = which);


        // With a starting value of 30 and no tap, lastSelected stays 0, so OK reports 25.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            int selectedLimit = Integer.parseInt(numberSetting.get(lastSelected[0]));
            listener.onSelectChoice(selectedLimit);
        });

        builder.setNegativeButton(R.string.dialog_confirm_cancel, (dialog, which) -> dialog.dismiss());

        return builder.create();
    }
}
