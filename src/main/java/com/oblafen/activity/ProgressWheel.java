/*
 * Draws a fixed three-quarter arc in one stroke colour; it takes no progress value and does not
 * animate.
 */
package com.oblafen.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress arc, for the circle progress dialog.
 */
public class ProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A 6dp stroke converted to pixels, e.g. 12px at density 2.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setBarColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // Each edge is inset by a full stroke width, so the half of the stroke outside the path
        // stays in the view; a 100px view with a 12px stroke gives an oval from 12 to 88.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starts at -90 degrees (twelve o'clock) and sweeps 270 degrees clockwise, leaving the
        // top-left quarter open; useCenter false draws only the arc.
        canvas.drawArc(bounds, -90, 270, false, paint);
    }
}
