/*
 * Builds the profile page: it fills in the avatar, user name and ID from AppManager, wires each
 * row to its settings, feedback, version check or about screen, and runs a confirmed logout.
 * onCreateView looks up the views in initView and attaches the listeners in initClick, and
 * onViewCreated then shows the user data in those views. A logout passes through a confirm dialog,
 * a progress dialog and an Rx chain that calls the server, clears local data, waits and then opens
 * the login screen. logoutDisposable keeps a second logout from starting while one is running.
 */
package com.oblafen.safeguard.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.oblafen.base.AppManager;
import com.oblafen.base.activity.BaseActivity;
import com.oblafen.base.dialog.ConfirmDialog;
import com.oblafen.base.dialog.DialogBackPressedListener;
import com.oblafen.base.dialog.DialogPositiveListener;
import com.oblafen.base.dialog.ProgressTipDialog;
import com.oblafen.base.fragment.BaseFragment;
import com.oblafen.base.http.HttpManager;
import com.oblafen.base.http.exception.HttpError;
import com.oblafen.base.http.response.HttpResponse;
import com.oblafen.base.listener.ThrottleFirstClickListener;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.utils.Utils;
import com.oblafen.safeguard.R;
import com.oblafen.safeguard.activity.AboutUsActivity;
import com.oblafen.safeguard.activity.AccountSettingsActivity;
import com.oblafen.safeguard.activity.CallSettingsActivity;
import com.oblafen.safeguard.activity.FeedbackActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class MineFragment extends BaseFragment {

    /**
     * Serves as the log tag and is also passed to checkNewVersion as the caller tag.
     */
    private static String TAG = "MineFragment";

    private ImageView ivUserIcon;
    private TextView tvUserName;
    private TextView tvUserId;
    private View layoutCallSettings;
    private View layoutAccountSettings;
    private View layoutFeedback;
    private TextView tvUpgrade;
    private View layoutVersion;
    private View layoutAboutUs;
    private View btnLogout;

    /**
     * Subscription of the running logout request; while it exists and is not disposed, clickLogout
     * returns at once.
     */
    private Disposable logoutDisposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_mine, container, false);

        initView(view);

        initClick();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initData();
    }

    /**
     * Must run before initClick and initData, which use the fields assigned here.
     */
    public void initView(View view) {
        ivUserIcon = view.findViewById(R.id.ivUserIcon);
        tvUserName = view.findViewById(R.id.tvUserName);
        tvUserId = view.findViewById(R.id.tvUserId);
        layoutCallSettings = view.findViewById(R.id.layoutCallSettings);
        layoutAccountSettings = view.findViewById(R.id.layoutAccountSettings);
        layoutFeedback = view.findViewById(R.id.layoutFeedback);
        layoutVersion = view.findViewById(R.id.layoutVersion);
        layoutAboutUs = view.findViewById(R.id.layoutAboutUs);
        btnLogout = view.findViewById(R.id.btnLogout);
        tvUpgrade = view.findViewById(R.id.tvUpgrade);
    }

    public void initClick() {
        layoutCallSettings.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                startActivity(new Intent(getContext(), CallSettingsActivity.class));
            }
        });

        layoutAccountSettings.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                startActivity(new Intent(getContext(), AccountSettingsActivity.class));
            }
        });

        layoutFeedback.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                startActivity(new Intent(getContext(), FeedbackActivity.class));
            }
        });

        layoutVersion.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                FragmentActivity activity = getActivity();
                // The version check needs the host activity to be a BaseActivity; with any other
                // host the click does nothing.
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).checkNewVersion(TAG, false);
                }
            }
        });

        layoutAboutUs.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                AboutUsActivity.startAboutUs(getContext());
            }
        });

        btnLogout.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                // The logout starts only after the user confirms in this dialog.
                new ConfirmDialog.Builder(getContext())
                        .setMessage("您确定要退出登录吗？")
                        .setDialogPositiveListener(new DialogPositiveListener() {
                            @Override
                            public boolean onPositive() {
                                clickLogout();
                                return false;
                            }
                        })
                        .create().show();

            }
        });
    }

    private void initData() {
        loadUserIcon();
        // The name and ID are read once, when the view is created, so changes made elsewhere show
        // only after the view is built again.
        tvUserName.setText(AppManager.getUserInfo().getUsername());
        // The ID goes after a full-width colon label; a user ID of 123, for example, is shown as
        // ID：123.
        tvUserId.setText(String.format("ID：%s", AppManager.getUserId()));
    }

    /**
     * Loads the avatar URL from the user info with a placeholder, a centre crop followed by
     * rounded corners of the dp_4 size, and the memory cache skipped, so an earlier copy held in
     * memory is not reused.
     */
    private void loadUserIcon() {
        Glide.with(this)
                // 头像数据的URL地址
                .load(AppManager.getUserInfo().getUsersPhoto())
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Both listener methods only log and return false, so Glide still handles
                        // the result itself.
                        LogHelper.d(LogType.Other, TAG, "头像加载失败（isFirstResource:" + isFirstResource + "）:" + e.getMessage());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        LogHelper.d(LogType.Other, TAG, "头像加载成功（isFirstResource:" + isFirstResource + "）");
                        return false;
                    }
                })

                // 头像占位图
                .placeholder(R.drawable.people_default)

                // 设置圆角等
                .apply(new RequestOptions()
                        .transforms(
                                new CenterCrop(),
                                new RoundedCorners(Utils.getDimensionPixelSize(R.dimen.dp_4))
                        )
                )

                // 跳过内存缓存
                .skipMemoryCache(true)

                // 设置显示到对应控件
                .into(ivUserIcon);
    }

    private void clickLogout() {
        // The logout counts as running while its subscription exists and is not yet disposed; once
        // the Rx chain ends, its subscription reports disposed, so a failed logout can be tried
        // again.
        if (logoutDisposable != null && !logoutDisposable.isDisposed()) {
            // 已经在退出登录中，不再进行操作
            return;
        }

        // The progress dialog is kept in a local and captured by both subscriber callbacks, which
        // either close it or show the error in it.
        ProgressTipDialog progressTipDialog = showLoadingProgressTipDialog("正在退出…", new DialogBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                return true;
            }
        });

        // subscribeOn puts the request on the HTTP scheduler, and observeOn below moves the
        // results to the main thread before the callbacks touch dialogs or start activities.
        logoutDisposable = HttpManager.logout()
                // 生命周期绑定
                .compose(this.bindToDestroy())

                // http线程调度器
                .subscribeOn(SchedulersProvider.onHttp())

                .flatMap(new Function<HttpResponse<String>, ObservableSource<HttpResponse<String>>>() {
                    @Override
                    public ObservableSource<HttpResponse<String>> apply(HttpResponse<String> response) throws Exception {
                        // A response not marked as succeeded becomes an error carrying the
                        // server's message, so it goes to the error callback and local data is
                        // left in place.
                        if (!response.isSucceed()) {
                            // 请求登出失败
                            return Observable.error(new Throwable(response.getMessage()));
                        }

                        // 请求登出成功
                        // 清理本地数据
                        AppManager.logoutClearData("手动登出", getContext());

                        // 延迟8秒后再返回登出结果
                        return Observable.timer(8, TimeUnit.SECONDS, Schedulers.newThread())
                                .map(new Function<Long, HttpResponse<String>>() {
                                    @Override
                                    public HttpResponse<String> apply(Long aLong) throws Exception {
                                        // The timer's tick value is dropped and the original
                                        // server response is passed on, so the subscriber gets the
                                        // logout response after the 8 second wait.
                                        return response;
                                    }
                                });
                    }
                })

                // 请求结果在android ui线程中
                .observeOn(AndroidSchedulers.mainThread())

                // ----------请求结果回调----------

                // 成功
                .subscribe(new Consumer<HttpResponse<String>>() {
                    @Override
                    public void accept(HttpResponse<String> response) throws Exception {
                        // Local data was already cleared inside flatMap before this runs; here the
                        // dialog closes and the login screen opens.
                        progressTipDialog.dismiss();

                        // 回到登录页面等待重新登录
                        AppManager.startLoginActivity(getContext(), null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Any failure, whether a thrown exception or the server refusal built in
                        // flatMap, is turned into an HttpError whose message goes to the progress
                        // dialog's error method.
                        HttpError httpError = HttpError.parseException(e);
                        progressTipDialog.error(httpError.getMessage());
                    }
                });
    }

}
