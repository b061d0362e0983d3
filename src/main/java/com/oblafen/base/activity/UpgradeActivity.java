/*
 * Shows an upgrade prompt with a version name and description. When the user starts the upgrade,
 * it downloads the APK and shows progress, then checks the downloaded archive before handing it to
 * the system installer. The check requires a readable package, a version code above the installed
 * one and the same package name. If the app may not install packages, the file is stored and the
 * unknown-sources settings screen is opened; onActivityResult then continues the install. The
 * stored file is kept in the instance state, so the flow survives the activity being recreated
 * while the user is in settings.
 */
package com.oblafen.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.oblafen.base.Downloader;
import com.oblafen.base.FileProvider;
import com.oblafen.base.R;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.base.preferences.AppPreferencesHelper;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.base.utils.Utils;
import com.oblafen.base.utils.VersionUtil;

import java.io.File;

public class UpgradeActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = UpgradeActivity.class.getSimpleName();


    private View btnCancel;
    private TextView tvName, tvMessage;
    private View btnStartUpgrade;

    private ViewGroup progressLayout;
    private ProgressBar progressBar;
    private TextView tvProgress;
    private TextView btnBrowserDownload;

    /**
     * When true, cancelling stores the APK URL through
     * AppPreferencesHelper.saveDisablePopupUpgradeApkUrl before closing.
     */
    private boolean isSilentCheck;
    private String mApkUrl, mName, mDescribe;

    /**
     * Stays null until a download is created. Cancel and the install error path read it.
     */
    private BaseDownloadTask downloadTask;

    public static void start(Context context, boolean isSilentCheck, String apkUrl, String name, String describe) {
        Intent intent = new Intent(context, UpgradeActivity.class);
        Bundle extras = new Bundle();
        // These keys must match the ones initData reads.
        extras.putBoolean("isSilentCheck", isSilentCheck);
        extras.putString("apkUrl", apkUrl);
        extras.putString("name", name);
        extras.putString("describe", describe);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the empty onBackPressed, this keeps the prompt open until one of its
        // buttons is pressed.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_upgrad);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initView();
        initData();
    }


    /**
     * Set only when install permission is missing. It holds the downloaded file across the round
     * trip to the settings screen.
     */
    private File mUpgradeApkFile;


    private final int REQUEST_CODE_INSTALL_PERMISS = 5716;
    private final String KEY_UPGRADE_APK_FILE = "key.UPGRADE_APK_FILE";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null file is also written under this key, so after a restore the field can still be
        // null; onActivityResult checks for that.
        outState.putSerializable(KEY_UPGRADE_APK_FILE, mUpgradeApkFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey(KEY_UPGRADE_APK_FILE)) {
            mUpgradeApkFile = (File) savedInstanceState.getSerializable(KEY_UPGRADE_APK_FILE);
        }
    }

    private void initView() {

        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        tvName = findViewById(R.id.tv_name);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        btnStartUpgrade = findViewById(R.id.btn_start_upgrade);
        btnStartUpgrade.setOnClickListener(this);

        progressLayout = findViewById(R.id.layout_progress);
        progressBar = findViewById(R.id.progressbar);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        btnBrowserDownload = findViewById(R.id.btn_browser_download);
        btnBrowserDownload.setOnClickListener(this);
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each read falls back to the current field value, so a missing extra leaves false or
            // null.
            isSilentCheck = extras.getBoolean("isSilentCheck", isSilentCheck);
            mApkUrl = extras.getString("apkUrl", mApkUrl);
            mName = extras.getString("name", mName);
            mDescribe = extras.getString("describe", mDescribe);
        }
        tvName.setText(mName);
        tvMessage.setText(mDescribe);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == btnCancel.getId()) {
            if (downloadTask != null) {
                downloadTask.cancel();
            }
            if (isSilentCheck) {
                AppPreferencesHelper.saveDisablePopupUpgradeApkUrl(mApkUrl);
            }
            finish();
        } else if (id == btnBrowserDownload.getId()) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // A null URL becomes an empty address. Usually no activity resolves it, which leads to
            // the toast. The prompt closes in both cases.
            intent.setData(Uri.parse(mApkUrl == null ? "" : mApkUrl));
            if (intent.resolveActivity(getPackageManager()) == null) {
                ToastUtils.show("打开浏览器失败");
            } else {
                startActivity(Intent.createChooser(intent, "请选择浏览器"));
            }
            finish();
        } else if (id == btnStartUpgrade.getId()) {
            // Hiding the start button keeps a second tap from starting another download.
            btnStartUpgrade.setVisibility(View.GONE);
            startDownloadTask(mApkUrl);
        }
    }

    private synchronized void startDownloadTask(String apkUrl) {
        progressLayout.setVisibility(View.VISIBLE);
        try {
            downloadTask = createDownloadTask(apkUrl);
        } catch (Exception e) {
            // Creation failed, so there is no task to pass on; the failure screen offers a browser
            // download instead.
            onDownloadFailed(null, "创建下载失败");
            return;
        }
        try {
            downloadTask.start();
        } catch (Exception e) {
            onDownloadFailed(downloadTask, "开启下载失败");
        }
    }

    private BaseDownloadTask createDownloadTask(String apkUrl) throws Exception {
        return Downloader.downloadUpgradeApk(apkUrl, new FileDownloadSampleListener() {

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Pending, progress and paused all update the same bar, so a paused download keeps
                // its last values.
                updateProgress(soFarBytes, totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                updateProgress(soFarBytes, totalBytes);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                updateProgress(soFarBytes, totalBytes);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                onDownloadFailed(task, "下载失败");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                final String path = task.getPath();
                // A null path becomes an empty path. That file does not exist, so it leads to the
                // "get downloaded file failed" branch.
                File file = new File(path == null ? "" : path);
                if (file.exists() && file.isFile()) {
                    PackageInfo packageArchiveInfo = getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_CONFIGURATIONS);
                    if (packageArchiveInfo == null) {
                        onApkVerifyFailed(task, "获取APK信息失败");
                        return;
                    }
                    long apkVersionCode = 0;
                    // getLongVersionCode exists only from Android 9. Older systems read the int
                    // versionCode field.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        apkVersionCode = packageArchiveInfo.getLongVersionCode();
                    } else {
                        apkVersionCode = packageArchiveInfo.versionCode;
                    }
                    long appVersionCode = VersionUtil.getAppVersionCode();
                    // An equal version is rejected as well. For example, an APK with version code
                    // 120 against an installed 120 fails.
                    if (apkVersionCode <= appVersionCode) {
                        LogHelper.i(LogType.Other, TAG, String.format("apk[%d] <= 当前app[%d]", apkVersionCode, appVersionCode));
                        onApkVerifyFailed(task, "升级版本过低");
                        return;
                    }
                    if (!TextUtils.equals(getPackageName(), packageArchiveInfo.packageName)) {
                        onApkVerifyFailed(task, "升级文件包名不匹配");
                        return;
                    }

                    // Install directly when allowed. Otherwise store the file and ask the user for
                    // the unknown-sources permission; the install then resumes in
                    // onActivityResult.
                    if (Utils.canRequestPackageInstalls()) {
                        installApk(file);
                    } else {
                        mUpgradeApkFile = file;
                        try {
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent2 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                            //# 注意这个是8.0新API
                            startActivityForResult(intent2, REQUEST_CODE_INSTALL_PERMISS);
                        } catch (Exception e) {
                            onInstallApkFailed(task, "无法跳转设置安装未知来源权限界面");
                        }
                    }
                } else {
                    onApkVerifyFailed(task, "获取下载APK文件失败");
                }
            }
        });
    }

    /**
     * Unlike the other failure paths, this one keeps the prompt open and offers the browser, with
     * text such as "下载失败，可通过浏览器下载".
     */
    private void onDownloadFailed(BaseDownloadTask task, String hint) {
        progressLayout.setVisibility(View.GONE);
        btnBrowserDownload.setText(hint + "，可通过浏览器下载");
        btnBrowserDownload.setVisibility(View.VISIBLE);
        Downloader.delete(task);
    }


    private void onApkVerifyFailed(BaseDownloadTask task, String hint) {
        ToastUtils.show(hint);
        Downloader.delete(task);
        finish();
    }

    private void onInstallApkFailed(BaseDownloadTask task, String hint) {
        ToastUtils.show(hint);
        Downloader.delete(task);
        finish();
    }

    private void updateProgress(int soFarBytes, int totalBytes) {
        // The maximum is set before the progress value, so the new value is measured against the
        // new total and not the old one.
        progressBar.setMax(totalBytes);
        progressBar.setProgress(soFarBytes);
        if (totalBytes > 0) {
            // The 100L makes the product long, so large byte counts cannot overflow int. For
            // example, 512 of 2048 bytes gives 51200 / 2048 = 25, shown as "25%". A zero total is
            // skipped, so there is no division by zero.
            String progress = (soFarBytes * 100L / totalBytes) + "%";
            tvProgress.setText(progress);
        }
    }

    @Override
    public void onBackPressed() {

    }


    private void installApk(File apkFile) {
        try {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.putExtra("name", "");
            installIntent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri contentUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(apkFile);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                contentUri = Uri.fromFile(apkFile);
            }
            installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            // Needed so the installer opens as its own task even though this activity finishes
            // right after.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(installIntent);
            finish();
        } catch (Exception e) {
            onInstallApkFailed(downloadTask, "安装失败：" + e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The user may have refused or backed out, or the file may be gone, so all three
        // conditions are checked again before installing. Refusal closes the prompt without a
        // message.
        if (requestCode == REQUEST_CODE_INSTALL_PERMISS) {
            if (mUpgradeApkFile == null) {
                ToastUtils.show("获取升级APK文件为空");
                finish();
                return;
            }
            if (!mUpgradeApkFile.exists()) {
                ToastUtils.show("获取升级APK文件失败");
                finish();
                return;
            }
            if (!Utils.canRequestPackageInstalls()) {
                finish();
                return;
            }
            installApk(mUpgradeApkFile);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
