/*
 * An EditText that shows a clear icon at its right edge only while it is focused and holds text,
 * and empties itself when a touch is released over that icon. The view registers itself as its own
 * focus and text listener in init. Then onFocusChange, onTextChanged and setText each recompute
 * the icon's visibility from the shared hasFocus field and the current text. A focus listener set
 * by callers is stored and forwarded instead of replacing the internal one, and an XML attribute,
 * true by default, suppresses the text-selection action mode.
 */
package com.oblafen.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.oblafen.base.R;

public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Holds the caller's listener, because the view's real focus-listener slot is taken by this
     * view itself.
     */
    private OnFocusChangeListener mOnFocusChangeListener;

    private boolean disenableSelectionActionMode = true;

    /*删除按钮的图片*/
    private Drawable mClearDrawable;
    /**
     * Cached focus state, written by onFocusChange and read by onTextChanged and setText.
     */
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before init, because init decides from disenableSelectionActionMode
        // whether to install the blocking callback.
        obtainAttributeSet(context, attrs);
        init(context);
    }

    private void obtainAttributeSet(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
            disenableSelectionActionMode =
                    a.getBoolean(R.styleable.ClearEditText_disenableSelectionActionMode, disenableSelectionActionMode);
            a.recycle();
        }
    }

    private void init(Context context) {
        hasFocus = hasFocus();
        // Right padding is set to 8dp only when none was given, so an explicit XML value is kept.
        if (getPaddingRight() <= 0) {
            // 设置合适的右内边距
            int paddingRight = getResources().getDimensionPixelSize(R.dimen.dp_8);
            setPadding(getPaddingLeft(), getPaddingTop(), paddingRight, getPaddingBottom());
        }

        if (getCompoundDrawablePadding() <= 0) {
            // 设置输入框与清除图标的间距
            setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dp_12));
        }

        // Bounds must be set here, since setCompoundDrawables draws with the drawable's own
        // bounds; this gives a 14dp square.
        mClearDrawable = getResources().getDrawable(R.mipmap.clear_edittext_icon);
        int size = getResources().getDimensionPixelSize(R.dimen.dp_14);
        mClearDrawable.setBounds(0, 0, size, size);
        //默认设置成不可见，有焦点且内容不为空时才可见
        setClearIconVisible(false);
        //设置焦点改变的监听
        super.setOnFocusChangeListener(this);
        //调用addTextChangedListener回调
        super.addTextChangedListener(this);

        if (disenableSelectionActionMode) {
            // onCreateActionMode returns false, so the selection action mode never starts and no
            // copy or paste toolbar appears.
            setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });
        }
    }

    /**
     * @param event 手指抬起的位置在清除图标的区域时清空输入框
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /*当手指抬起的位置在clean的图标的区域*/
        if (event.getAction() == MotionEvent.ACTION_UP && mClearDrawable != null) {
            int compoundPaddingRight = getTotalPaddingRight();
            int horizontalPadding = getPaddingRight();
            // The hit area runs from the start of the compound padding to the inner edge of the
            // plain padding. For example, with width 300, padding 16, icon 28 and drawable padding
            // 24, the total right padding is 68, so a clear needs x between 232 and 284. Only x is
            // tested. While the icon is hidden, the total padding equals the plain padding, so the
            // range is empty.
            int left = getWidth() - compoundPaddingRight;
            int right = getWidth() - horizontalPadding;
            float x = event.getX();
            boolean inArea = x > left && x < right;
            if (inArea) {
                // Clearing triggers onTextChanged, which hides the icon, and returning true keeps
                // the base class from handling the release.
                setText("");
                cancelLongPress();
                setPressed(false);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(hasFocus && s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        setClearIconVisible(hasFocus && !TextUtils.isEmpty(getText()));
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     *
     * @param visible true:显示，false：隐藏
     */
    private void setClearIconVisible(boolean visible) {
        if (mClearDrawable == null) return;
        Drawable right = visible ? mClearDrawable : null;
        // The other three compound drawables are read back and passed unchanged, so only the right
        // slot is replaced.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
                getCompoundDrawables()[3]);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // super is not called, so the internal listener stays registered and calls this one after
        // its own update.
        mOnFocusChangeListener = l;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // The icon is shown only when the field is focused, so replacing the text of an unfocused
        // field never reveals it.
        if (hasFocus) {
            setClearIconVisible(!TextUtils.isEmpty(text));
        }
        try {
            // The cursor moves to the end. setSelection throws if the index exceeds the stored
            // text, for example when an input filter shortened it, and that exception is printed
            // and ignored.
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
        // An empty builder stands in for null, so onFocusChange and getTextTrim need no null
        // check. It is a new object, so edits to it do not reach the view.
        return null == text ? new SpannableStringBuilder("") : text;
    }

    public String getTextTrim() {
        // Leading and trailing whitespace is dropped: "  ab " gives "ab".
        return this.getText().toString().trim();
    }

}
