/*
 * Filters an EditText as the user types, strips every character outside the allowed class and
 * writes the cleaned text back.
 */
package com.bridarel.app.mengniu.tool;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class LimitTextWatcher implements TextWatcher {

    private EditText editText;
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public LimitTextWatcher(String text, EditText editText) {
       this.text = text;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the widget's current text instead of the callback arguments, so the whole field is
        // filtered each time.
        String tmp = editText.getText().toString();
        String string = stringFilter(tmp.toString());
        // Writing back only when the text changed prevents a loop: setText fires this callback
        // again, but the second pass finds nothing to remove.
        if (!tmp.equals(string)) {
            editText.setText(string);
            // Moves the cursor to the end, because setText would otherwise reset its position.
            editText.setSelection(string.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 只允许中文和点号
     */

    public static String stringFilter(String str) throws PatternSyntaxException {
        //只允许中文和点号
        String regEx = "[^\u4e00-\u9fa5^·]";
        // Example: "张三12·" loses the two digits and becomes "张三·", and the result is then trimmed.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
