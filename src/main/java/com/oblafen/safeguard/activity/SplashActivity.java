package com.oblafen.safeguard.activity;

import android.content.Intent;
import android.os.Bundle;

import com.oblafen.base.AppManager;
import com.oblafen.base.activity.BaseActivity;

/**
 * The launcher: the main screen when a user is logged in (told that it comes from here, and
 * handed a targetClassName it was given), else the login screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (AppManager.isLoggedIn()) {
            intent = new Intent(this, MainActivity.class);
            // The incoming intent may carry no extras; they are copied only when present.
            Bundle extras = getIntent().getExtras();
            if (extras != null)
                intent.putExtras(extras);
            // Put after the copy, so a Referer among the incoming extras is replaced by this class
            // name.
            intent.putExtra("Referer", SplashActivity.class.getName());
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        // Finished, so pressing back on the next screen does not return here.
        finish();
    }
}
