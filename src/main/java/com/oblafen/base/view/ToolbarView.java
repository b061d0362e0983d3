/*
 * Builds its two TextViews in code: the back label pinned to the start edge and the title centred
 * across the whole bar, both 48dp tall. Callers attach the back action through
 * setOnBackClickListener, and change the text through setTitle or through getTitleView for
 * styling.
 */
package com.oblafen.base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The title bar drawn by each screen: a back button on the left and the title in the middle.
 */
public class ToolbarView extends FrameLayout {

    private final TextView backView;
    private final TextView titleView;

    public ToolbarView(Context context) {
        this(context, null);
    }

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#1E6FD9"));
        int height = dp(48);
        backView = new TextView(context);
        backView.setText("返回");
        backView.setTextColor(Color.WHITE);
        backView.setGravity(Gravity.CENTER);
        backView.setPadding(dp(12), 0, dp(12), 0);
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        // Centred in the whole FrameLayout and not in the space beside the back label, so a long
        // title can reach under that label.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER));
    }

    private int dp(int value) {
        // Converts dp to pixels using the screen density and truncates the result; for example
        // 48dp is 96 px at density 2.0 and 72 px at density 1.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }
}
