// Stand-in for the Spinsoft custom_ui library's Numpad (the library is not served anywhere): a
// dial pad that types into the AddressText it is given.
package th.co.spinsoft.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A 4 x 3 grid of keys (1-9, *, 0, #) built in code; each key inserts its character at the cursor
 * of the address widget, replacing any selected text.
 */
public class Numpad extends LinearLayout {

    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"*", "0", "#"},
    };

    private AddressText addressWidget;

    public Numpad(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(HORIZONTAL);
            for (String key : row) {
                Button button = new Button(context);
                button.setText(key);
                button.setOnClickListener(view -> type(key));
                rowLayout.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public void setAddressWidget(AddressText addressWidget) {
        this.addressWidget = addressWidget;
    }

    private void type(String key) {
        if (addressWidget == null) {
            return;
        }
        int[] range = addressWidget.editRange();
        addressWidget.getText().replace(range[0], range[1], key);
    }
}
