/*
 * Image view that tints itself with a pressed color while a finger is down and clears the tint on
 * release or cancel. It installs itself as its own touch and click listener: touch events set a
 * pressed flag, one helper maps that flag to the color filter, and an outside click listener is
 * kept in a field and called from the view's own onClick.
 */
package com.oblafen.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.oblafen.base.R;

/**
 * 点击 ImageView 时添加颜色滤镜的自定义控件。
 */
public class ImageFilterView extends AppCompatImageView implements View.OnTouchListener, View.OnClickListener {

    private boolean isPressed;
    private int pressedColor;
    private View.OnClickListener mClickListener;

    public ImageFilterView(Context context) {
        this(context, null);
    }

    public ImageFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        // super is used because the overridden setters would ignore or merely store these
        // listeners.
        super.setOnTouchListener(this);
        super.setOnClickListener(this);

        pressedColor = ContextCompat.getColor(context, R.color.imageFilterViewPressed);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageFilterView);
            // The layout attribute wins over the color resource when both exist.
            pressedColor = a.getColor(R.styleable.ImageFilterView_ifvPressedColor, pressedColor);
            a.recycle();
        }
        resetTouchFilter();
    }

    @Override
    public final void setOnTouchListener(OnTouchListener l) {
        // 触摸监听由控件自身使用，外部设置被忽略
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mClickListener = l;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isPressed = true;
                resetTouchFilter();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isPressed = false;
                resetTouchFilter();
                break;
        }
        // Returning false leaves the event to normal view handling, which still detects the click.
        return false;
    }

    @Override
    public void onClick(View view) {
        resetTouchFilter();
        if (mClickListener != null) {
            mClickListener.onClick(this);
        }
    }

    private void resetTouchFilter() {
        if (isPressed) {
            setColorFilter(pressedColor);
        } else {
            // Color 0 is fully transparent, so the filter leaves the image unchanged.
            setColorFilter(0);
        }
    }
}
