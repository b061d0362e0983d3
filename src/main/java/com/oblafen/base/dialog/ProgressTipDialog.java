/*
 * Shows a tip dialog with either a loading animation or a success, failure or info icon, plus an
 * optional message and an optional timed auto-dismiss. Each setter stores its value in a field and
 * touches the views only while viewCreated is true. onStart sets that flag and applies the stored
 * icon, message and delay each time the dialog is shown, and dismiss clears the flag again. The
 * delay runs as an RxJava timer whose Disposable is cancelled before a new timer starts and on
 * dismiss, so at most one timer is pending.
 */
package com.oblafen.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatImageView;

import com.oblafen.base.R;
import com.oblafen.base.view.LoadingView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

public class ProgressTipDialog extends BaseAlertDialog {

    @IntDef({ICON_TYPE_NOTHING, ICON_TYPE_LOADING, ICON_TYPE_SUCCESS, ICON_TYPE_FAIL, ICON_TYPE_INFO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface IconType {
    }

    /**
     * 无图片
     */
    public static final int ICON_TYPE_NOTHING = 0;

    /**
     * 加载中
     */
    public static final int ICON_TYPE_LOADING = 1;

    /**
     * 成功
     */
    public static final int ICON_TYPE_SUCCESS = 2;

    /**
     * 失败
     */
    public static final int ICON_TYPE_FAIL = 3;

    /**
     * 信息
     */
    public static final int ICON_TYPE_INFO = 4;


    /**
     * Icon to show, kept while the views are absent so that onStart can apply it; starts as
     * ICON_TYPE_NOTHING.
     */
    private int mCurrentIconType = 0;

    private ProgressTipDialog(Context context) {
        super(context);
    }

    private AppCompatImageView ivIcon;
    private LoadingView loadingView;
    private TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate runs only once, so the stored values are applied here, each time the dialog is
        // shown.
        if (!viewCreated) {
            // The flag must be set before initData and setDelayDismiss run, because setIconType
            // and setDelayDismiss return early while it is false and would only store their values
            // again.
            viewCreated = true;
            initData();
            setDelayDismiss(delayDismissMilliseconds);
        }
    }

    private void initView() {
        ivIcon = findViewById(R.id.ivIcon);
        loadingView = findViewById(R.id.loadingView);
        tvMessage = findViewById(R.id.tvMessage);
    }

    /**
     * An empty or null message hides the text view, leaving only the icon.
     */
    private void initData() {
        setIconType(mCurrentIconType);
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * False before onCreate and again after dismiss; every setter only stores its values while
     * false, and they are applied when the dialog is next shown.
     */
    private boolean viewCreated;

    /**
     * Before the views exist, only the type is recorded. Each visibility is compared before it is
     * changed, so a view already in the right state is left alone.
     */
    private void setIconType(@IconType int iconType) {
        mCurrentIconType = iconType;
        if (!viewCreated) {
            return;
        }

        if (iconType == ICON_TYPE_LOADING) {
            if (ivIcon.getVisibility() != View.GONE) {
                ivIcon.setVisibility(View.GONE);
            }
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
            loadingView.start();
        } else {
            // Any type other than loading stops the animation before hiding it, so the animation
            // does not keep running in a hidden view.
            loadingView.stop();
            if (loadingView.getVisibility() != View.GONE) {
                loadingView.setVisibility(View.GONE);
            }
            int iconVisibility = View.VISIBLE;
            if (iconType == ICON_TYPE_SUCCESS) {
                ivIcon.setImageResource(R.mipmap.tip_dialog_icon_success);
            } else if (iconType == ICON_TYPE_FAIL) {
                ivIcon.setImageResource(R.mipmap.tip_dialog_icon_fail);
            } else if (iconType == ICON_TYPE_INFO) {
                ivIcon.setImageResource(R.mipmap.tip_dialog_icon_info);
            } else {
                // ICON_TYPE_NOTHING, or any value not listed above, hides the icon. For example,
                // type 3 shows the fail image with the loading view gone, and type 0 leaves both
                // views gone.
                iconVisibility = View.GONE;
            }
            if (ivIcon.getVisibility() != iconVisibility) {
                ivIcon.setVisibility(iconVisibility);
            }
        }
    }

    /**
     * While the dialog is shown, this changes the text in place; otherwise it only replaces the
     * stored message for onStart to apply. An empty message hides the text view.
     */
    public void updateMessage(String message) {
        this.message = message;
        if (!viewCreated) {
            return;
        }

        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * Uses the default delay of 1200 ms.
     */
    public void error(String message) {
        error(message, DEFAULT_DELAY_DISMISS_MILLISECONDS);
    }

    /**
     * Turns the dialog into a failure tip that can be dismissed by tapping outside and closes
     * itself after the delay. Called before the dialog is shown, it only stores the values;
     * showing the dialog applies them and starts the timer.
     */
    public void error(String message, long delayDismissMilliseconds) {
        setCanceledOnTouchOutside(true);
        mCurrentIconType = ICON_TYPE_FAIL;
        this.message = message;
        this.delayDismissMilliseconds = delayDismissMilliseconds;
        if (!viewCreated) {
            return;
        }

        setIconType(mCurrentIconType);
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        setDelayDismiss(delayDismissMilliseconds);
    }

    /**
     * Same as error(String), but with the success icon; the dialog closes after 1200 ms.
     */
    public void success(String message) {
        success(message, DEFAULT_DELAY_DISMISS_MILLISECONDS);
    }

    /**
     * Works like error(String, long) but with the success icon. Touching outside is enabled, and
     * once the dialog is shown the icon, the message and a fresh timer are applied; a delay of 0
     * or less keeps the dialog open.
     */
    public void success(String message, long delayDismissMilliseconds) {
        setCanceledOnTouchOutside(true);
        mCurrentIconType = ICON_TYPE_SUCCESS;
        this.message = message;
        this.delayDismissMilliseconds = delayDismissMilliseconds;
        if (!viewCreated) {
            return;
        }

        setIconType(mCurrentIconType);
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        setDelayDismiss(delayDismissMilliseconds);
    }

    /**
     * Delay that onStart passes to setDelayDismiss. The Builder's default of 0 means there is no
     * auto-dismiss.
     */
    private long delayDismissMilliseconds;
    private static final long DEFAULT_DELAY_DISMISS_MILLISECONDS = 1200;

    /**
     * 延时消失
     */
    public void setDelayDismiss() {
        setDelayDismiss(DEFAULT_DELAY_DISMISS_MILLISECONDS);
    }

    /**
     * 延时消失
     *
     * @param delayDismissMilliseconds 延时时间
     */
    public void setDelayDismiss(long delayDismissMilliseconds) {
        // The delay is stored first, so onStart can start the timer later if the views do not
        // exist yet.
        this.delayDismissMilliseconds = delayDismissMilliseconds;
        if (!viewCreated) {
            return;
        }

        // Any earlier timer is cancelled before the check below, so a delay of 0 or less also
        // stops a pending auto-dismiss.
        cancelDelayDismiss();
        if (delayDismissMilliseconds <= 0) {
            return;
        }

        // The timer fires on a new thread, but dismissal is moved to the main thread. With 1200
        // ms, the dialog closes about 1.2 s later unless it is dismissed or rescheduled first.
        delayDisposable = Observable.timer(delayDismissMilliseconds, TimeUnit.MILLISECONDS, Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Skips dismiss when the dialog is no longer showing.
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error from the timer also closes the dialog, the same as normal
                        // expiry.
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                });
    }

    private Disposable delayDisposable;

    /**
     * Disposing stops the pending emission, so the dismissing subscriber never runs.
     */
    private void cancelDelayDismiss() {
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
        }
    }

    @Override
    public void dismiss() {
        cancelDelayDismiss();
        super.dismiss();
        // Reset after super.dismiss, so the next show goes through onStart's setup again and
        // reapplies the stored values.
        viewCreated = false;
        // loadingView is still null if dismiss runs before onCreate has inflated the layout.
        if (loadingView != null) {
            loadingView.stop();
        }
    }

    /**
     * By default there is no icon, a delay of 0 (no auto-dismiss), and touching outside cancels
     * the dialog.
     */
    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        private long delayDismissMilliseconds;
        private String message;
        private boolean canceledOnTouchOutside = true;
        private DialogBackPressedListener dialogBackPressedListener;
        private int mIconType = ICON_TYPE_NOTHING;
        private DialogInterface.OnDismissListener onDismissListener;

        public Builder setIconType(@IconType int iconType) {
            mIconType = iconType;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setDialogBackPressedListener(DialogBackPressedListener dialogBackPressedListener) {
            this.dialogBackPressedListener = dialogBackPressedListener;
            return this;
        }

        public Builder setDelayDismiss() {
            return setDelayDismiss(DEFAULT_DELAY_DISMISS_MILLISECONDS);
        }

        public Builder setDelayDismiss(long delayDismissMilliseconds) {
            this.delayDismissMilliseconds = delayDismissMilliseconds;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }


        public ProgressTipDialog create() {
            ProgressTipDialog dialog = new ProgressTipDialog(context);
            // The dialog's views do not exist yet, so this only records the type in
            // mCurrentIconType.
            dialog.setIconType(mIconType);
            dialog.setMessage(message);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setDialogBackPressedListener(dialogBackPressedListener);
            dialog.setOnDismissListener(onDismissListener);
            // Stored only; the dialog starts the timer from this field when it is shown.
            dialog.delayDismissMilliseconds = delayDismissMilliseconds;
            return dialog;
        }
    }
}
