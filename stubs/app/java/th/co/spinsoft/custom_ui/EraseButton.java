// Stand-in for the Spinsoft custom_ui library's EraseButton (the library is not served anywhere):
// a button that erases from the AddressText it is given.
package th.co.spinsoft.custom_ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A tap erases the character before the cursor (or the selected text) of the address widget; a
 * long press clears it. Without an image from the layout it shows the platform's delete icon.
 */
public class EraseButton extends ImageButton {

    private AddressText addressWidget;

    public EraseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) {
            setImageResource(android.R.drawable.ic_input_delete);
        }
        setOnClickListener(view -> erase());
        setOnLongClickListener(view -> {
            if (addressWidget != null) {
                addressWidget.getText().clear();
            }
            return true;
        });
    }

    public void setAddressWidget(AddressText addressWidget) {
        this.addressWidget = addressWidget;
    }

    private void erase() {
        if (addressWidget == null) {
            return;
        }
        Editable text = addressWidget.getText();
        int[] range = addressWidget.editRange();
        int from = range[0];
        int to = range[1];
        if (from != to) {
            text.delete(from, to);
        } else if (from > 0) {
            text.delete(from - 1, from);
        }
    }
}
