// Stand-in for the Spinsoft custom_ui library's AddressText (the library is not served anywhere):
// an EditText for the number being addressed that reports every change of its text.
package th.co.spinsoft.custom_ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Number field of the message screen; typing, the numpad, the erase button and setText all reach
 * the listener with the whole new text.
 */
public class AddressText extends EditText {

    private AddressChangedListener listener;

    public AddressText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onAddressChanged(s.toString());
                }
            }
        });
    }

    public void setListener(AddressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The selected range as {from, to}, for the keys that edit this field; with no cursor yet,
     * the end of the text.
     */
    int[] editRange() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start < 0 || end < 0) {
            start = end = getText().length();
        }
        return new int[]{Math.min(start, end), Math.max(start, end)};
    }

    /**
     * Receives the field's text after each change.
     */
    public interface AddressChangedListener {
        void onAddressChanged(String address);
    }
}
