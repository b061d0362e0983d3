/*
 * An EditText that moves the cursor to the end after each setText, never returns null from
 * getText, and offers the trimmed text as a String.
 */
package com.oblafen.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.oblafen.base.R;

public class BaseEditText extends AppCompatEditText {
    public BaseEditText(Context context) {
        this(context, null);
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        // Uses R.attr.editTextStyle as the default style attribute.
        this(context, attrs, R.attr.editTextStyle);
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        try {
            // Places the cursor after the last character, so "abc" puts it at 3 and null text puts
            // it at 0. Any exception from the selection is printed so that setText itself never
            // fails.
            setSelection(text == null ? 0 : text.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取输入框中的字符
     * 避免getText()返回null的情况
     *
     * @return 返回输入框中的字符
     */
    @NonNull
    @Override
    public Editable getText() {
        Editable text = super.getText();
        // Returns an empty builder instead of null, so getTextTrim can call toString safely.
        return null == text ? new SpannableStringBuilder("") : text;
    }

    public String getTextTrim() {
        return this.getText().toString().trim();
    }
}
