// A small working replacement of RedMadRobot's input-mask MaskedTextChangedListener, written for this app: formats what is typed into an EditText by a mask like "[00]/[00]/[0000]" and reports whether the mask is complete.
package com.redmadrobot.inputmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Mask syntax: inside [] a 0 is a required digit, 9 an optional digit, A a required letter,
 * a an optional letter, _ a required letter or digit, - an optional one. Every character outside
 * [] is a literal: it is put into the formatted text (typed or not) but not into the extracted
 * value. The extracted value holds only what went into [] slots.
 */
public class MaskedTextChangedListener implements TextWatcher {

    public interface ValueListener {
        void onTextChanged(boolean completed, String extractedValue, String formattedValue);
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /** Adds the listener as a TextWatcher of the field; the field's own focus listener is left alone. */
        public MaskedTextChangedListener installOn(EditText editText, String format, ValueListener valueListener) {
            MaskedTextChangedListener listener = new MaskedTextChangedListener(format, editText, valueListener);
            editText.addTextChangedListener(listener);
            return listener;
        }
    }

    private final List<char[]> slots = new ArrayList<>(); // {character, kind}: 'L' literal, 'R' required, 'O' optional
    private final EditText field;
    private final ValueListener valueListener;
    private boolean deleting;
    private int caret;
    private boolean formatting;

    public MaskedTextChangedListener(String format, EditText field, ValueListener valueListener) {
        this.field = field;
        this.valueListener = valueListener;
        boolean inBrackets = false;
        for (char c : format.toCharArray()) {
            if (c == '[' && !inBrackets) {
                inBrackets = true;
            } else if (c == ']' && inBrackets) {
                inBrackets = false;
            } else if (!inBrackets) {
                slots.add(new char[]{c, 'L'});
            } else {
                slots.add(new char[]{c, c == '0' || c == 'A' || c == '_' ? 'R' : 'O'});
            }
        }
    }

    private static boolean accepts(char slot, char c) {
        switch (slot) {
            case '0': case '9': return Character.isDigit(c);
            case 'A': case 'a': return Character.isLetter(c);
            default: return Character.isLetterOrDigit(c);
        }
    }

    /** Returns {formatted, extracted, "true"/"false" for complete}. */
    private String[] apply(String text, boolean autocomplete) {
        StringBuilder formatted = new StringBuilder();
        StringBuilder extracted = new StringBuilder();
        int s = 0;
        for (int i = 0; i < text.length() && s < slots.size(); i++) {
            char c = text.charAt(i);
            while (s < slots.size()) {
                char[] slot = slots.get(s);
                if (slot[1] == 'L') {
                    formatted.append(slot[0]);
                    s++;
                    if (slot[0] == c) {
                        break;
                    }
                } else if (accepts(slot[0], c)) {
                    formatted.append(c);
                    extracted.append(c);
                    s++;
                    break;
                } else if (slot[1] == 'O') {
                    s++;
                } else {
                    break; // the character does not fit: dropped
                }
            }
        }
        while (autocomplete && !text.isEmpty() && s < slots.size() && slots.get(s)[1] == 'L') {
            formatted.append(slots.get(s++)[0]);
        }
        boolean complete = true;
        for (; s < slots.size(); s++) {
            complete &= slots.get(s)[1] != 'R';
        }
        return new String[]{formatted.toString(), extracted.toString(), String.valueOf(complete)};
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!formatting) {
            deleting = before > 0 && count == 0;
            caret = start + count;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (formatting) {
            return;
        }
        String text = editable.toString();
        String[] result = apply(text, !deleting);
        int newCaret = apply(text.substring(0, Math.min(caret, text.length())), !deleting)[0].length();
        if (!result[0].equals(text)) {
            formatting = true;
            editable.replace(0, editable.length(), result[0]);
            formatting = false;
        }
        field.setSelection(Math.min(newCaret, field.getText().length()));
        valueListener.onTextChanged(Boolean.parseBoolean(result[2]), result[1], result[0]);
    }
}
