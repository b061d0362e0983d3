/*
 * Text input that can show a fixed icon on the left, read from layout attributes, and a clear
 * button in the right compound slot that appears only while the view is focused and holds text.
 * Construction parses the attributes first, then builds padding, drawables and listeners, so each
 * setup step sees the parsed values. The focus flag cached by the focus callback is read by the
 * text callback, and both feed one visibility helper. Releases over either icon are handled in the
 * touch handler before normal editing sees them.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.oblafen.base.R;

/**
 * EditText with an optional left icon and a right clear button; it registers itself as its own
 * TextWatcher and focus listener, so an outside focus listener is held in a field and forwarded.
 */
public class IconClearEditText  extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    /**
     * Cached focus state, written by onFocusChange and read by the text callbacks; it is still
     * false while the superclass constructor runs, so text set then leaves the clear icon alone.
     */
    private boolean hasFocus;
    private Drawable mClearDrawable;
    private Drawable mIconDrawable;
    private int mIconDrawableWidth; // 普通图标宽度
    private int mIconDrawableHeight; // 图标高度
    private View.OnFocusChangeListener mOnFocusChangeListener;
    /**
     * Defaults to true, so unless the layout sets it false, selecting text shows no context menu.
     */
    private boolean disenableSelectionActionMode = true;

    public IconClearEditText(Context context) {
        this(context, null);
    }

    public IconClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public IconClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainAttributeSet(context, attrs);
        init(context);
    }

    /**
     * Runs only for inflated views; a view built in code keeps the defaults, so it has no left
     * icon and still blocks the selection menu.
     */
    private void obtainAttributeSet(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconClearEditText);
            mIconDrawable = a.getDrawable(R.styleable.IconClearEditText_iconDrawable);
            mIconDrawableWidth = a.getDimensionPixelSize(R.styleable.IconClearEditText_iconDrawableWidth, 0);
            mIconDrawableHeight = a.getDimensionPixelSize(R.styleable.IconClearEditText_iconDrawableHeight, 0);
            // 是否禁用选择上下文菜单
            disenableSelectionActionMode = a.getBoolean(R.styleable.IconClearEditText_disenableSelectionActionMode, disenableSelectionActionMode);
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

        // setCompoundDrawables needs bounds set beforehand, so they come from the attributes when
        // both are positive, else from the intrinsic size; the other three slots are passed back
        // unchanged.
        if (null != mIconDrawable) {
            if (mIconDrawableWidth > 0 && mIconDrawableHeight > 0) {
                mIconDrawable.setBounds(0, 0, mIconDrawableWidth, mIconDrawableHeight);
            } else {
                mIconDrawable.setBounds(0, 0, mIconDrawable.getIntrinsicWidth(), mIconDrawable.getIntrinsicHeight());
            }
            setCompoundDrawables(mIconDrawable, getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
        }

        mClearDrawable = getResources().getDrawable(R.mipmap.clear_edittext_icon);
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit testing runs on finger release only, so a drag that starts on an icon still reaches
        // the default handling; a release taken here ends the press and long-press it began.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mClearDrawable != null) {
                float eventX = event.getX();
                // The right zone covers the clear icon plus the drawable padding: with width 300,
                // right padding 16, icon 28 and drawable padding 24, total right padding is 68, so
                // releases with 232 < x < 284 clear the text. With the icon hidden, total and
                // plain padding are equal and the strict bounds match nothing.
                int clearLeft = getWidth() - getTotalPaddingRight();
                int clearRight = getWidth() - getPaddingRight();
                if (eventX > clearLeft && eventX < clearRight) {
                    setText("");
                    cancelLongPress();
                    setPressed(false);
                    return true;
                }

                // The left zone covers the icon and its gap; a release there is swallowed without
                // changing the text or moving the cursor.
                int iconLeft = getPaddingLeft();
                int iconRight = getTotalPaddingLeft();
                if (eventX > iconLeft && eventX < iconRight) {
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
    public void onFocusChange(View view, boolean hasFocus) {
        this.hasFocus = hasFocus;
        setClearIconVisible(hasFocus && !TextUtils.isEmpty(getText()));
        if (null != mOnFocusChangeListener) {
            mOnFocusChangeListener.onFocusChange(view, hasFocus);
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
