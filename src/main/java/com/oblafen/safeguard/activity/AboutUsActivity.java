/*
 * Shows the about screen: the installed version name, rows that open the user agreement, privacy
 * policy and version info screens, and a QR code for the newest version the server reports.
 * initView looks up the views and attaches the row listeners, and initData then fills them in.
 * Version data comes from the copy held by BaseApplication or, if that is null, from an HTTP
 * request. Both paths end in updateNewVersionQrcode, which builds the QR bitmap on a pool thread
 * and then sets it and shows the new-version container on the main thread.
 */
package com.oblafen.safeguard.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.oblafen.base.AppManager;
import com.oblafen.base.BaseApplication;
import com.oblafen.base.activity.BaseActivity;
import com.oblafen.base.http.HttpManager;
import com.oblafen.base.http.exception.HttpError;
import com.oblafen.base.http.response.HttpResponse;
import com.oblafen.base.http.responsedata.GetVersionResp;
import com.oblafen.base.listener.QuickClickListener;
import com.oblafen.base.listener.ThrottleFirstClickListener;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.type.VersionType;
import com.oblafen.base.utils.QRCodeUtil;
import com.oblafen.base.utils.Utils;
import com.oblafen.base.utils.VersionUtil;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    private final static String TAG = AboutUsActivity.class.getSimpleName();

    private TableRow rowWelcome;                        // 欢迎界面跳转行
    private TableRow rowFunction;                       // 功能介绍跳转行
    private TableRow rowAgreement;                      // 用户协议跳转行
    private TableRow rowPrivacyPolicy;                  // 隐私政策跳转行
    private TableRow rowVersionInfo;                    // 版本信息界面跳转行
    private TextView tvCurrentVersion;                  // 当前版本
    private TextView titleView;                         // 标题

    private ViewGroup layoutNewVersion;                 // 最新版本容器
    private AppCompatImageView ivNewVersionQrcode;      // 最新版本二维码图标
    private TextView tvNewVersion;                      // 最新版本号

    public static void startAboutUs(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before initView, because every findViewById there depends on
        // it. initData must run after initView, because it writes into the fields that initView
        // assigns.
        setContentView(R.layout.activity_aboutus);

        initView();
        initData();
    }

    private void initView() {
        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.toolbarView);
        setToolbarView(toolbarView);
        titleView = toolbarView.getTitleView();
        tvCurrentVersion = findViewById(R.id.tvCurrentVersion);

        rowWelcome = (TableRow) findViewById(R.id.rowWelcome);
        rowWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rowFunction = (TableRow) findViewById(R.id.rowFunction);
        rowFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rowAgreement = findViewById(R.id.rowAgreement);
        // Opens the agreement page in WebViewActivity with a fixed title; the last argument is
        // passed through to WebViewActivity.start unchanged.
        rowAgreement.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                WebViewActivity.start(AboutUsActivity.this, "用户服务协议", "http://app.example/agr/user_proto.html?v2.1",false);
            }
        });
        rowPrivacyPolicy = findViewById(R.id.rowPrivacyPolicy);
        rowPrivacyPolicy.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                WebViewActivity.start(AboutUsActivity.this, "隐私政策", "http://app.example/agr/privacy_android.html?v2.1",false);
            }
        });
        // Only the click action is set here; whether this row is visible is decided at the end of
        // initData.
        rowVersionInfo = findViewById(R.id.rowVersionInfo);
        rowVersionInfo.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this, VersionInfoActivity.class);
                startActivity(intent);
            }
        });

        // These three views are written only by updateNewVersionQrcode, and only once a QR bitmap
        // has been built.
        layoutNewVersion = findViewById(R.id.layoutNewVersion);
        ivNewVersionQrcode = findViewById(R.id.ivNewVersionQrcode);
        tvNewVersion = findViewById(R.id.tvNewVersion);
    }

    private void initData() {
        tvCurrentVersion.setText(VersionUtil.getAppVersionName());

        // A version object already held by the application is used as is and no request is made;
        // only a null result leads to the network call below.
        GetVersionResp versionResp = BaseApplication.getPlatformNewVersionInfo();
        if (versionResp != null) {
            updateNewVersionQrcode(versionResp);
        } else {
            // The response is dropped with a debug log in three cases: an unsuccessful response, a
            // successful one with null data, or a thrown error. In each of these the new-version
            // views are left untouched.
            HttpManager.getVersion().compose(bindToDestroy())
                    .compose(SchedulersProvider.httpToMain())
                    .subscribe(new Consumer<HttpResponse<GetVersionResp>>() {
                        @Override
                        public void accept(HttpResponse<GetVersionResp> getVersionResp) throws Exception {
                            if (!getVersionResp.isSucceed()) {
                                LogHelper.d(LogType.Other, TAG, "获取服务器版本信息失败：" + getVersionResp.getDetailMessage());
                                return;
                            }

                            if (getVersionResp.getData() == null) {
                                LogHelper.d(LogType.Other, TAG, "获取服务器版本信息时data内容为空");
                                return;
                            }

                            GetVersionResp versionResp = getVersionResp.getData();
                            LogHelper.d(LogType.Other, TAG, "获取服务器版本信息:" + versionResp.toString());
                            updateNewVersionQrcode(versionResp);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            HttpError httpError = HttpError.parseException(e);
                            LogHelper.d(LogType.Other, TAG, "获取服务器版本信息失败：" + httpError.getDescription());
                        }
                    });
        }

        // The title listener reveals a hidden version info row; the visibility check skips the
        // call when the row is already shown.
        titleView.setOnClickListener(new QuickClickListener() {
            @Override
            public void onQuickClick(View v) {
                if (rowVersionInfo.getVisibility() != View.VISIBLE) {
                    rowVersionInfo.setVisibility(View.VISIBLE);
                }
            }
        });
        // This runs after the title listener is attached. Debug builds show the row at once. Other
        // builds set it to GONE, so it takes no space until the title listener reveals it.
        rowVersionInfo.setVisibility(AppManager.getVersionType() == VersionType.Debug ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the version name text first, before any QR work, so the name is written even if
     * building the bitmap later fails.
     */
    private void updateNewVersionQrcode(GetVersionResp versionResp) {
        tvNewVersion.setText(versionResp.getVersionName());

        String url = versionResp.getApkUrl();

        // TextUtils.isEmpty is true for both null and "", and either case is replaced by a fixed
        // placeholder text. QR generation therefore always gets a non-empty string, and the
        // container is still shown, with a code for that text.
        Observable.just(TextUtils.isEmpty(url) ? "无效下载地址" : url)
                .compose(bindToDestroy())
                .subscribeOn(SchedulersProvider.onThreadPool())
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String s) throws Exception {
                        // Width and height both use the pixel size of R.dimen.dp_240, so the code
                        // is square; if it resolves to 720 px, a 720×720 bitmap is generated.
                        int size = Utils.getDimensionPixelSize(R.dimen.dp_240);
                        Bitmap bitmap = QRCodeUtil.generateBitmap(s, size, size);
                        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        Bitmap logoQr = QRCodeUtil.addLogo(bitmap, logoBitmap);

                        // Both inputs are recycled once addLogo returns. So addLogo must return a
                        // new bitmap that does not share either input's pixels, or the image shown
                        // later would be unusable.
                        bitmap.recycle();
                        logoBitmap.recycle();
                        return logoQr;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        ivNewVersionQrcode.setImageBitmap(bitmap);
                        layoutNewVersion.setVisibility(View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // A failure is only logged, and the container's visibility is left as it
                        // was.
                        LogHelper.i(LogType.Other, TAG, "创建新版本信息二维码失败：" + e.getMessage());
                    }
                });
    }
}
