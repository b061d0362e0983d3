/*
 * Password input whose left compound slot holds a show/hide icon and whose right slot holds a
 * clear button shown only while the view is focused with text. A release over the left icon flips
 * the input type between its hidden and visible form, then redraws the icon from the new type; a
 * release over the right icon empties the text. Focus is cached by the focus callback and read by
 * the text callback, and both drive one helper that swaps only the right slot.
 */
package com.oblafen.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.oblafen.base.R;
import com.oblafen.base.utils.Utils;

/**
 * 密码输入框的控件，左边带有不显示密码与显示密码切换图标，右边带有清除按钮。
 * <p>
 *     如果要设置切换图标的宽高，请使用 app:passwrodDrawableWidth、app:passwrodDrawableHeight 进行设置。
 * </p>
 * <p>
 *     如果想让选择上下文菜单不显示，请将 app:disenableSelectionActionMode 设置为 true（默认值）。
 * </p>
 */
public class PasswordClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    private int mPasswordDrawableWidth; // 不显示密码与显示密码图标宽度
    private int mPasswordDrawableHeight; // 不显示密码与显示密码图标高度
    private Drawable mVisibleDrawable; // 显示密码时图标
    private Drawable mInvisibleDrawable; // 不显示密码时图标
    private Drawable mClearDrawable;
    /**
     * Cached focus state, still false while the superclass constructor runs, so text set then
     * leaves the clear icon alone.
     */
    private boolean hasFocus;
    private View.OnFocusChangeListener mOnFocusChangeListener;
    /**
     * Defaults to true, so unless the layout sets it false, selecting text shows no context menu.
     */
    private boolean disenableSelectionActionMode = true;

    public PasswordClearEditText(Context context) {
        this(context, null);
    }

    public PasswordClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public PasswordClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainAttributeSet(context, attrs);
        init(context);
    }

    /**
     * A view built in code has no attribute set, so both icons keep their intrinsic size and the
     * selection menu stays blocked.
     */
    private void obtainAttributeSet(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PasswordClearEditText);
            mPasswordDrawableWidth = a.getDimensionPixelSize(R.styleable.PasswordClearEditText_passwrodDrawableWidth, 0);
            mPasswordDrawableHeight = a.getDimensionPixelSize(R.styleable.PasswordClearEditText_passwrodDrawableHeight, 0);
            // 是否禁用选择上下文菜单
            disenableSelectionActionMode = a.getBoolean(R.styleable.PasswordClearEditText_disenableSelectionActionMode, disenableSelectionActionMode);
            a.recycle();
        }
    }

    private void init(Context context) {
        // Seeds the cache because the focus listener is attached further down and reports only
        // later changes.
        hasFocus = hasFocus();

        // Zero or negative padding gets an 8dp default, which also fixes the touch zones: the left
        // zone starts at the left padding and the clear zone ends at the right padding.
        if (getPaddingLeft() <= 0) {
            setPadding(getResources().getDimensionPixelSize(R.dimen.dp_8), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
        if (getPaddingRight() <= 0) {
            int padingRight = getResources().getDimensionPixelSize(R.dimen.dp_8);
            setPadding(getPaddingLeft(), getPaddingTop(), padingRight, getPaddingBottom());
        }
        if (getCompoundDrawablePadding() <= 0) {
            setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dp_12));
        }

        mInvisibleDrawable = Utils.getDrawable(R.mipmap.btnicon_password_invisible);
        mVisibleDrawable = Utils.getDrawable(R.mipmap.btnicon_password_visible);
        // setCompoundDrawables needs bounds set beforehand; with both sizes positive, the two
        // icons share one size, otherwise each keeps its intrinsic size.
        if (mPasswordDrawableWidth > 0 && mPasswordDrawableHeight > 0) {
            mInvisibleDrawable.setBounds(0, 0, mPasswordDrawableWidth, mPasswordDrawableHeight);
            mVisibleDrawable.setBounds(0, 0, mPasswordDrawableWidth, mPasswordDrawableHeight);
        } else {
            mInvisibleDrawable.setBounds(0, 0, mInvisibleDrawable.getIntrinsicWidth(), mInvisibleDrawable.getIntrinsicHeight());
            mVisibleDrawable.setBounds(0, 0, mVisibleDrawable.getIntrinsicWidth(), mVisibleDrawable.getIntrinsicHeight());
        }
        // Picks the first icon from the input type the layout set, so a type that starts visible
        // starts with the visible icon.
        updatePasswordIcon();

        mClearDrawable = Utils.getDrawable(R.mipmap.clear_edittext_icon);
        int clearIconWidth = getResources().getDimensionPixelSize(R.dimen.dp_14);
        mClearDrawable.setBounds(0, 0, clearIconWidth, clearIconWidth);
        setClearIconVisible(false);
        // super is called because the overridden setter only stores an outside listener, which
        // onFocusChange forwards to; the view's real focus and text listeners stay this object.
        super.setOnFocusChangeListener(this);
        super.addTextChangedListener(this);

        if (disenableSelectionActionMode) {
            // Returning false from onCreateActionMode aborts the action mode, so long-press
            // selection opens no cut, copy or paste menu.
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

    private void switchInputType() {
        // 0xFFF keeps the class and variation bits and drops the flag bits, so flags do not stop a
        // match. Text password is class 1 with variation 0x80, giving 0x81, which switches to
        // 0x91, the visible-password variation, and back on the next tap.
        int type = getInputType() & 0xFFF;
        if (type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) { // 文本密码
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else if (type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) { // 可见文本密码
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (type == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) { // 数字密码
            // Numeric passwords toggle to plain numbers and back; a type matched by none of the
            // four branches is left as it is.
            setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (type == InputType.TYPE_CLASS_NUMBER) { // 数字
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
    }

    private void updatePasswordIcon() {
        Drawable drawable;
        // Text, web and numeric password variations count as hidden and get the hidden-state icon;
        // every other type gets the visible one. Only the left slot is replaced.
        int type = getInputType() & 0xFFF;
        if (type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) // 文本密码
                || type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) // 网页密码
                || type == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) { // 数字密码
            drawable = mInvisibleDrawable;
        } else {
            drawable = mVisibleDrawable;
        }
        setCompoundDrawables(drawable, getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mClearDrawable != null) {
                float eventX = event.getX();
                // The right zone covers the clear icon and its drawable padding; while the icon is
                // hidden, total and plain right padding are equal, so the strict bounds match
                // nothing.
                int clearLeft = getWidth() - getTotalPaddingRight();
                int clearRight = getWidth() - getPaddingRight();
                if (eventX > clearLeft && eventX < clearRight) {
                    setText("");
                    cancelLongPress();
                    setPressed(false);
                    return true;
                }

                // The left zone covers the toggle icon plus its gap; the type is switched before
                // the icon is updated because updatePasswordIcon reads the new type.
                int iconLeft = getPaddingLeft();
                int iconRight = getTotalPaddingLeft();
                if (eventX > iconLeft && eventX < iconRight) {
                    switchInputType();
                    updatePasswordIcon();
                    cancelLongPress();
                    setPressed(false);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the cached flag, so text changed while unfocused, including by setText, keeps the
        // icon hidden.
        setClearIconVisible(hasFocus && s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Updated before the outside listener runs, so that listener sees the icon state for the
        // new focus.
        this.hasFocus = hasFocus;
        setClearIconVisible(hasFocus && !TextUtils.isEmpty(getText()));
        if (null != mOnFocusChangeListener) {
            mOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    private void setClearIconVisible(boolean visible) {
        if (null == mClearDrawable) {
            return;
        }
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        mOnFocusChangeListener = l;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        if (hasFocus) {
            setClearIconVisible(!TextUtils.isEmpty(text));
        }

        // 把光标移动到文本的末尾
        try {
            // The superclass turns null text into empty text, so the cursor goes to 0; a failure
            // placing the cursor is printed rather than thrown, so setText still completes.
            setSelection(null == text ? 0 : text.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Editable getText() {
        // Falls back to a new empty builder that is not the view's buffer, so callers never get
        // null, but edits to that fallback do not reach the view.
        Editable text = super.getText();
        if (null != text) {
            return text;
        }
        return new SpannableStringBuilder("");
    }

    /**
     * 获取带有  trim() 的文本信息
     */
    public String getTextTrim() {
        return getText().toString().trim();
    }

}
