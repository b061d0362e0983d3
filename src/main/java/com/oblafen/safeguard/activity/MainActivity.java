/*
 * Hosts two bottom-navigation tabs by hiding and showing a home fragment and a mine fragment in
 * one container, and on creation starts app-wide background work: the crash-report user id, the
 * socket connection, push registration and the keep-alive service. Each fragment is looked up by
 * its class-name tag, so instances the framework re-creates are reused instead of added again.
 * currentShowFragment records which fragment onNavigationItemSelected must hide next. After setup
 * it may forward to an activity named in the launch extras. It then either offers the
 * call-permission dialog once, or checks for a new version when launched from SplashActivity.
 */
package com.oblafen.safeguard.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.bugly.crashreport.CrashReport;
import com.oblafen.base.AppManager;
import com.oblafen.base.activity.BaseActivity;
import com.oblafen.base.dialog.ConfirmDialog;
import com.oblafen.base.dialog.DialogBackPressedListener;
import com.oblafen.base.dialog.DialogNegativeListener;
import com.oblafen.base.dialog.DialogPositiveListener;
import com.oblafen.base.preferences.PhonePreferencesHelper;
import com.oblafen.base.preferences.UserInfo;
import com.oblafen.base.system.SystemVer;
import com.oblafen.base.type.VersionType;
import com.oblafen.base.utils.Utils;
import com.oblafen.safeguard.R;
import com.oblafen.safeguard.callpermission.CallPermissionActivity;
import com.oblafen.safeguard.fragment.HomeFragment;
import com.oblafen.safeguard.fragment.MineFragment;
import com.oblafen.safeguard.push.PushManager;
import com.oblafen.safeguard.service.AliveAlarmService;

public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = "MainActivity";
    // 当前展示的Fragment
    private Fragment currentShowFragment;
    private HomeFragment mHomeFragment;
    private MineFragment mMineFragment;

    /**
     * Copies the given extras onto the launch intent, so onCreate can read "targetClassName" and
     * "Referer" from them; a null bundle starts the activity with no extras.
     */
    public static void start(Activity APPContext, Bundle bundle) {
        Intent intent = new Intent(APPContext, MainActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        APPContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        VersionType versionType = AppManager.getVersionType();
        // The version tag is visible only for the Debug version type; GONE makes it take no space
        // otherwise.
        findViewById(R.id.tvVersionType).setVisibility(versionType == VersionType.Debug ? View.VISIBLE : View.GONE);

        AppManager.finishOtherActivity(this);

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_nav_view);
        clearItemViewLongClickToast(bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        mHomeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        mMineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName());
        // Mine counts as current only when it exists and is not hidden; otherwise home (possibly
        // null) is taken, so the next tab switch hides whichever fragment came back visible.
        currentShowFragment = mMineFragment != null && !mMineFragment.isHidden() ? mMineFragment : mHomeFragment;
        // 默认选中首页tab
        bottomNavigationView.setSelectedItemId(R.id.main_bottom_nav_home);

        UserInfo userInfo = AppManager.getUserInfo();
        // Bugly设置用户id
        CrashReport.setUserId(userInfo.getUserId());
        // websocket连接
        AppManager.startSocket(TAG, userInfo.getWebsocketUrl(), userInfo.getUserId());
        //注册推送
        PushManager.register(getApplicationContext());
        // 启动保活服务
        AliveAlarmService.start(getApplicationContext());
        // 检查启动对应的Activity
        checkStartTargetActivity(getIntent());

        // 首次提示开启通话权限，否则检查更新
        if (SystemVer.isAndroidMOrAbove() && PhonePreferencesHelper.isShowEnableCallPermission()) {
            // The flag is cleared before the dialog is shown, so the prompt appears at most once,
            // even if the user leaves without answering; below Android M this branch is never
            // taken.
            PhonePreferencesHelper.setShowEnableCallPermission(false);
            new ConfirmDialog.Builder(this)
                    .setCanceledOnTouchOutside(false)
                    .setDialogBackPressedListener(new DialogBackPressedListener() {
                        @Override
                        public boolean onBackPressed() {
                            return true;
                        }
                    })
                    .setMessageTextColor(Utils.getColor(R.color.holo_red_light))
                    .setMessage("为了能更及时收到通话邀请，前往通话设置中开启应用权限？")
                    .setDialogPositiveListener(new DialogPositiveListener() {
                        @Override
                        public boolean onPositive() {
                            // The positive button opens the call-permission screen; like the
                            // negative button it returns false and does nothing more here.
                            CallPermissionActivity.start(MainActivity.this);
                            return false;
                        }
                    })
                    .setDialogNegativeListener(new DialogNegativeListener() {
                        @Override
                        public boolean onNegative() {
                            return false;
                        }
                    })
                    .create()
                    .show();
        } else {
            // Intent, extras and "Referer" may each be null; TextUtils.equals returns false for
            // null against the non-null class name, so the version check is then skipped.
            Intent intent = getIntent();
            Bundle bundle = intent == null ? null : intent.getExtras();
            String referer = bundle == null ? null : bundle.getString("Referer");
            if (TextUtils.equals(SplashActivity.class.getName(), referer)) {
                // 来自启动页才检查新版本
                checkNewVersion(TAG, true);
            }
        }
    }

    /**
     * Returning true from each long-click listener consumes the press, so holding a tab shows no
     * hint; only the home and mine item views get these listeners.
     */
    private void clearItemViewLongClickToast(BottomNavigationView bottomNavigationView) {
        bottomNavigationView.findViewById(R.id.main_bottom_nav_home).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        bottomNavigationView.findViewById(R.id.main_bottom_nav_mine).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // One transaction per switch: hide the previous fragment, create and add the target on
        // first use, then show it. Example: the first tap on mine while home shows hides home,
        // creates MineFragment, adds it under its class-name tag and shows it; a later tap on home
        // only hides mine and shows the existing home.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentShowFragment != null && !currentShowFragment.isHidden()) {
            transaction.hide(currentShowFragment);
        }
        Fragment fragment = null;
        if (itemId == R.id.main_bottom_nav_home) {
            if (mHomeFragment == null) {
                mHomeFragment = new HomeFragment();
            }
            fragment = mHomeFragment;
        } else if (itemId == R.id.main_bottom_nav_mine) {
            if (mMineFragment == null) {
                mMineFragment = new MineFragment();
            }
            fragment = mMineFragment;
        }

        // An unknown item id leaves fragment null, so the transaction only hides the previous
        // fragment and currentShowFragment becomes null.
        currentShowFragment = fragment;
        if (fragment != null) {
            if (!fragment.isAdded()) {
                // This tag must match the findFragmentByTag calls in onCreate, or restored
                // fragments would not be found there.
                transaction.add(R.id.fragment_container, fragment, fragment.getClass().getName());
            }
            transaction.show(fragment);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state was
        // saved; the change is then missing if that saved state is restored.
        transaction.commitAllowingStateLoss();
        return true;
    }

    /**
     * Forwards to the activity named in the "targetClassName" extra and hands it the remaining
     * extras; the result is true only when startActivity did not throw, and onCreate ignores it.
     */
    private boolean checkStartTargetActivity(Intent intent) {
        if (intent == null) {
            return false;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }
        if (!bundle.containsKey("targetClassName")) {
            return false;
        }
        String className = bundle.getString("targetClassName");
        // The key is removed before the extras are copied, so the forwarded activity does not
        // receive it.
        bundle.remove("targetClassName");
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        try {
            Intent newIntent = new Intent();
            newIntent.putExtras(bundle);
            // Resolves the class in this app's package; a class not declared as an activity makes
            // startActivity throw, and the catch below returns false.
            newIntent.setComponent(new ComponentName(this, className));
            startActivity(newIntent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing this activity.
        moveTaskToBack(true);
    }

}
