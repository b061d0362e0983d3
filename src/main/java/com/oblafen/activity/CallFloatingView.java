/*
 * Shows a draggable overlay window with a message. Tapping it relaunches a given activity class
 * and brings a given task to the front, then removes the overlay. A caller constructs the view,
 * calls show, which needs overlay permission, and then setMessage or hide as needed. onTouch moves
 * the window while the finger drags and treats a short, nearly still press as a tap that runs
 * onClick. A non-null mWindowManager marks the view as attached, and removeFloatingView clears it.
 */
package com.oblafen.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.briletor.pglivemultidemoforas.R;
import com.oblafen.base.system.PermissionsUtils;

import java.util.List;

public class CallFloatingView extends FrameLayout implements View.OnTouchListener {

    /**
     * Compared against each task's top activity in onClick, and used as the component of the
     * relaunch intent.
     */
    private final String toFrontClassName;

    private final int toFrontTaskId;

    private TextView tvMessage;

    private WindowManager mWindowManager;

    private WindowManager.LayoutParams mLayoutParams;

    private float lastX;

    private float lastY;

    private long downTouchRealtime;

    private float downTouchX;

    private float downTouchY;

    public CallFloatingView(Context context, int toFrontTaskId, String toFrontClassName) {
        // The layout is inflated with the passed context, but the view itself holds the
        // application context.
        super(context.getApplicationContext());
        this.toFrontTaskId = toFrontTaskId;
        this.toFrontClassName = toFrontClassName;
        setLayoutParams(new LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(context).inflate(R.layout.window_call_floating, null);
        tvMessage = view.findViewById(R.id.tvMessage);
        addView(view);
    }

    public void show(Context context) {
        // Without overlay permission it returns silently, with no touch listener set and
        // mWindowManager still null, so hide does nothing afterwards.
        if (!PermissionsUtils.canDrawOverlays(context.getApplicationContext())) {
            return;
        }
        super.setOnTouchListener(this);
        mWindowManager = (WindowManager) context.getApplicationContext()
            .getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = createViewLayoutParams();
        mWindowManager.addView(this, mLayoutParams);
    }

    public WindowManager.LayoutParams createViewLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is the overlay type on O and later; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Not focusable and not touch-modal, so key input and touches outside the view go to the
        // windows behind it.
        params.flags =
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        params.format = PixelFormat.TRANSLUCENT;
        // With RIGHT gravity, params.x is the distance from the right edge and params.y is the
        // offset from the vertical centre, which is why onTouch subtracts dx.
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public void setMessage(String message) {
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    public void hide() {
        removeFloatingView();
    }

    public void destroy() {
        hide();
    }

    /**
     * Exceptions from removal are only logged. Clearing mWindowManager makes repeat calls no-ops
     * and makes later drags and taps stop early.
     */
    private void removeFloatingView() {
        if (mWindowManager != null) {
            try {
                mWindowManager.removeViewImmediate(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mWindowManager = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            // Keeps the down time and position for tap detection, and seeds lastX/lastY so the
            // first move gives a small delta.
            downTouchRealtime = SystemClock.elapsedRealtime();
            float touchX = event.getRawX();
            float touchY = event.getRawY();
            lastX = touchX;
            lastY = touchY;
            downTouchX = touchX;
            downTouchY = touchY;
        }
        return false;
        case MotionEvent.ACTION_MOVE: {
            float x = event.getRawX();
            float y = event.getRawY();

            float dx = x - lastX;
            float dy = y - lastY;
            lastX = x;
            lastY = y;

            if (mWindowManager == null || mLayoutParams == null) {
                return false;
            }

            // If the finger moves 30 px right, dx is 30, so x drops by 30 and the window sits 30
            // px closer to the right edge.
            mLayoutParams.x -= dx;
            mLayoutParams.y += dy;

            mWindowManager.updateViewLayout(this, mLayoutParams);
        }
        return false;
        case MotionEvent.ACTION_UP: {
            float x = event.getRawX();
            float y = event.getRawY();
            // A tap means the finger moves less than 20 px on both axes and is held for 0 to 199
            // ms. Down at (100,100) and up at (110,95) after 150 ms counts as a click; the same
            // press lasting 250 ms does not.
            if (Math.abs(downTouchX - x) < 20 && Math.abs(downTouchY - y) < 20) {
                long downTime = SystemClock.elapsedRealtime() - downTouchRealtime;
                if (downTime >= 0L && downTime < 200L) {
                    onClick();
                }
            }
        }
        return false;
        default: {
            return false;
        }
        }
    }

    private void onClick() {
        Context context = getContext();
        if (context == null) {
            hide();
            return;
        }
        // A null window manager means the view was never shown or was already removed, so no
        // relaunch happens.
        if (mWindowManager == null) {
            hide();
            return;
        }

        // The intent carries the boolean extra "moveToFront". NEW_TASK is needed because the
        // context is not an activity, and REORDER_TO_FRONT brings an existing instance forward
        // instead of stacking a new one.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, toFrontClassName));
        intent.putExtra("moveToFront", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.moveTaskToFront(toFrontTaskId, ActivityManager.MOVE_TASK_WITH_HOME);
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            if (appTasks != null && !appTasks.isEmpty()) {
                for (ActivityManager.AppTask task : appTasks) {
                    if (task == null) {
                        continue;
                    }
                    ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
                    if (taskInfo == null) {
                        continue;
                    }
                    // On Q and later, only the task with toFrontTaskId is considered, and the loop
                    // stops there whether or not its top activity matches. Earlier releases move
                    // the first task whose top activity is toFrontClassName.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (taskInfo.taskId != toFrontTaskId) {
                            continue;
                        }
                        if (taskInfo.topActivity != null
                            && TextUtils.equals(toFrontClassName, taskInfo.topActivity.getClassName())) {
                            task.moveToFront();
                        }
                        break;
                    } else {
                        if (taskInfo.topActivity == null
                            || !TextUtils.equals(toFrontClassName, taskInfo.topActivity.getClassName())) {
                            continue;
                        }
                        task.moveToFront();
                        break;
                    }
                }
            }
        }
        // The overlay is removed after every click that reaches this point, whether or not a task
        // was found.
        removeFloatingView();
    }
}
