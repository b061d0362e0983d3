/*
 * A FrameLayout with one centred ProgressBar, added in the constructor; start and stop only change
 * the view's own visibility, and GONE also frees its layout space.
 */
package com.oblafen.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner that shows while something loads: start() shows it, stop() hides it.
 */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context) {
        // Delegates to the two-argument constructor, so the ProgressBar is added exactly once
        // whether the view comes from XML or from code.
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void start() {
        setVisibility(VISIBLE);
    }

    public void stop() {
        setVisibility(GONE);
    }
}
