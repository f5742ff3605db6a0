// Stand-in for the redmadrobot input-mask MaskedTextChangedListener (not served by any registry): digit slots "[000]" and fixed text.
package com.redmadrobot.inputmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Reformats the field's text into the mask on each edit and reports the digits typed. Every
 * character between brackets becomes a digit slot here, whereas the library reads each slot
 * character by its kind, such as '0' for a mandatory digit, '9' for an optional digit and 'A' for
 * a letter.
 */
public class MaskedTextChangedListener implements TextWatcher, View.OnFocusChangeListener {

    public interface ValueListener {
        void onTextChanged(boolean maskFilled, String extractedValue);
    }

    private final StringBuilder mask = new StringBuilder(); // '\0' marks a digit slot
    private final String prefix;
    private final int slots;
    private final EditText field;
    private final ValueListener listener;
    private boolean editing;

    public MaskedTextChangedListener(String format, EditText field, ValueListener listener) {
        this.field = field;
        this.listener = listener;
        boolean inSlot = false;
        int n = 0;
        for (char c : format.toCharArray()) {
            if (c == '[') inSlot = true;
            else if (c == ']') inSlot = false;
            else if (inSlot) { mask.append('\0'); n++; }
            else mask.append(c);
        }
        slots = n;
        prefix = mask.substring(0, mask.indexOf("\0"));
    }

    public String placeholder() { return mask.toString().replace('\0', '0'); }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    public void afterTextChanged(Editable s) {
        if (editing) return;
        String text = s.toString();
        boolean masked = text.startsWith(prefix);
        String digits = (masked ? text.substring(prefix.length()) : text).replaceAll("[^0-9]", "");
        // A bare number with the country code ("380671234567") drops the code the prefix holds.
        String code = prefix.replaceAll("[^0-9]", "");
        if (!masked && digits.length() > slots && digits.startsWith(code)) digits = digits.substring(code.length());
        if (digits.length() > slots) digits = digits.substring(0, slots);
        StringBuilder out = new StringBuilder();
        if (digits.length() > 0 || text.length() > 0) {
            int d = 0;
            for (int i = 0; i < mask.length(); i++) {
                char c = mask.charAt(i);
                if (c != '\0') { out.append(c); continue; }
                if (d == digits.length()) break;
                out.append(digits.charAt(d++));
                if (d == digits.length()) break;
            }
        }
        editing = true;
        if (!out.toString().equals(text)) s.replace(0, s.length(), out);
        field.setSelection(s.length());
        editing = false;
        listener.onTextChanged(digits.length() == slots, digits);
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && field.getText().length() == 0) field.setText(prefix);
    }
}
