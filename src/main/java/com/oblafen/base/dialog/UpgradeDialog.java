/*
 * Downloads an upgrade APK from the URL given to newInstance, shows its progress, and hands the
 * file to an install listener once it passes checks. onCreate reads the URL from the arguments,
 * onCreateView binds the views, and onActivityCreated starts the download. FileDownloader
 * callbacks update the progress bar and the size labels. The pause button's selected state records
 * whether a task is running: a tap pauses a running task and restarts a stopped one. On completion
 * the APK must be an existing file whose version code is above the installed one and whose package
 * name matches this app's. Each failure shows a toast and dismisses the dialog, and onDestroy
 * pauses the task and drops the listener.
 */
package com.oblafen.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.oblafen.base.Downloader;
import com.oblafen.base.R;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.base.utils.Utils;
import com.oblafen.base.utils.VersionUtil;

import java.io.File;

public class UpgradeDialog extends DialogFragment implements View.OnClickListener {
    private final String TAG = UpgradeDialog.class.getSimpleName();

    private TextView tvTitle;
    private ProgressBar progressBar;
    private TextView tvDownloadSize;
    private TextView tvTotalSize;
    private TextView btnCancel;
    private TextView btnPause;

    /**
     * Called with the checked APK just before the dialog dismisses itself; the dialog does not
     * install anything itself.
     */
    public interface InstallApkListener {
        void onInstallApk(File apkFile);
    }

    private InstallApkListener mInstallApkListener;

    /**
     * Becomes true once onDestroy has run, so callers can see that the dialog is gone.
     */
    public boolean isDestroyed() {
        return destroyed;
    }

    private boolean destroyed = false;

    private BaseDownloadTask baseDownloadTask;
    private String apkUrl;

    /**
     * The URL travels in the arguments Bundle, which onCreate reads into apkUrl; a dialog made
     * without arguments keeps apkUrl null.
     */
    public static UpgradeDialog newInstance(String url) {
        UpgradeDialog dialog = new UpgradeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("apkUrl", url);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BaseDialogTheme);
        if (getArguments() != null) {
            apkUrl = getArguments().getString("apkUrl");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background means only the inflated layout draws the dialog's
        // visible area.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_upgrad, container, false);
        tvTitle =  view.findViewById(R.id.tvTitle);
        progressBar = view.findViewById(R.id.progressBar);
        tvDownloadSize = view.findViewById(R.id.tvDownloadSize);
        tvTotalSize = view.findViewById(R.id.tvTotalSize);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnPause = view.findViewById(R.id.btnPause);
        btnPause.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The back key and touches outside cannot close the dialog; only the cancel button, a
            // failure, or a finished install handoff dismiss it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The download starts here, after the views from onCreateView exist, because
        // startDownloadTask writes to btnPause right away.
        startDownloadTask(apkUrl);
    }

    @Override
    public void onStart() {
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // The window spans the full screen width and is centered; these attributes are written
        // just before super.onStart.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(lp);
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == btnCancel.getId()) {
            dismiss();
        } else if (id == btnPause.getId()) {
            // When selected, a task is running and the tap pauses it; when not selected, the task
            // is paused or has failed and the tap starts a new one from apkUrl.
            if (btnPause.isSelected()) {
                if (baseDownloadTask != null) {
                    baseDownloadTask.pause();
                    // The field is cleared after pause, so cancelDownload in onDestroy does not
                    // pause the same task again.
                    baseDownloadTask = null;
                }
            } else {
                startDownloadTask(apkUrl);
            }
        }
    }

    public void setInstallApkListener(InstallApkListener listener) {
        mInstallApkListener = listener;
    }

    /**
     * Sets the button to its selected (running) state before the task exists, builds the task with
     * a listener that drives the UI, then starts it.
     */
    private synchronized void startDownloadTask(String url) {
        btnPause.setText("暂停");
        btnPause.setSelected(true);
        try {
            baseDownloadTask = Downloader.downloadUpgradeApk(url, new FileDownloadSampleListener() {
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    updateProgress(soFarBytes, totalBytes);
                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    updateProgress(soFarBytes, totalBytes);
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // Clearing selected makes the next tap on btnPause restart the download
                    // through startDownloadTask.
                    btnPause.setText("继续");
                    btnPause.setSelected(false);
                    updateProgress(soFarBytes, totalBytes);
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    showUpgradeFailed("升级文件下载失败");
                    btnPause.setText("重新下载");
                    btnPause.setSelected(false);
                    // The file at the task's path, if any, is deleted after an error.
                    String filePath = task.getPath();
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                    }
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    // Each check below shows a failure message and returns, and the later checks
                    // also delete the file, so only an APK that passes all of them reaches the
                    // listener.
                    String filePath = task.getPath();
                    if (TextUtils.isEmpty(filePath)) {
                        showUpgradeFailed("升级文件路径为空");
                        return;
                    }
                    File file = new File(filePath);
                    if (!file.exists()) {
                        showUpgradeFailed("升级文件不存在");
                        return;
                    }

                    if (!file.isFile()) {
                        showUpgradeFailed("升级文件类型错误");
                        file.delete();
                        return;
                    }

                    Context context = Utils.getApplicationContext();
                    PackageManager pm = context.getPackageManager();
                    // getPackageArchiveInfo reads the manifest from the archive file and returns
                    // null when the file cannot be parsed as a package.
                    PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
                    if (packageInfo == null) {
                        showUpgradeFailed("获取应用信息失败");
                        file.delete();
                        return;
                    }

                    long versionCode;
                    // From API 28 getLongVersionCode gives the full 64-bit code; older releases
                    // only have the int versionCode field.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        versionCode = packageInfo.getLongVersionCode();
                    } else {
                        versionCode = packageInfo.versionCode;
                    }
                    long appVersionCode = VersionUtil.getAppVersionCode();
                    // Example: with the installed app at 42, an APK with code 42 or 41 is rejected
                    // and deleted, while 43 goes on to the package-name check.
                    if (versionCode <= appVersionCode) {
                        LogHelper.i(LogType.Other, TAG, String.format("apk[%d] <= 当前app[%d]", versionCode, appVersionCode));
                        showUpgradeFailed("升级版本过低");
                        file.delete();
                        return;
                    }

                    if (!TextUtils.equals(context.getPackageName(), packageInfo.packageName)) {
                        showUpgradeFailed("升级文件包名不匹配");
                        file.delete();
                        return;
                    }

                    // The listener is optional; without one the checked file is kept and the
                    // dialog still closes.
                    if (mInstallApkListener != null) {
                        mInstallApkListener.onInstallApk(file);
                    }
                    dismiss();
                }
            });
            baseDownloadTask.start();

        } catch (Exception e) {
            // Any exception from building or starting the task is reported by its message in a
            // toast, and the dialog then closes.
            showUpgradeFailed(e.getMessage());
        }
    }

    private void cancelDownload() {
        if (baseDownloadTask != null) {
            baseDownloadTask.pause();
            baseDownloadTask = null;
        }
    }

    private void updateProgress(int soFarBytes, int totalBytes) {
        // The maximum is reset on every update from totalBytes; for example, 1048576 of 4194304
        // bytes fills a quarter of the bar.
        progressBar.setMax(totalBytes);
        progressBar.setProgress(soFarBytes);
        Context context = getContext();
        String size = Formatter.formatFileSize(context, soFarBytes);
        tvDownloadSize.setText(size);
        size = Formatter.formatFileSize(context, totalBytes);
        tvTotalSize.setText(size);
    }

    private void showUpgradeFailed(String message) {
        ToastUtils.show(message);
        // Every failure path also closes the dialog, so a failed download cannot be retried from
        // the same dialog instance.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this the listener is null, so a callback that fires late cannot hand over a file,
        // and the running task is paused.
        destroyed = true;
        mInstallApkListener = null;
        cancelDownload();
    }

}
