/*
 * Screen with two switches for the incoming ring and incoming vibrate preferences, each change
 * written straight to PhonePreferencesHelper. Each switch is first set from the stored value and
 * only then given its listener. Both switches share one listener, which chooses the preference to
 * write by the view id.
 */
package com.oblafen.safeguard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.oblafen.base.activity.BaseActivity;
import com.oblafen.base.preferences.PhonePreferencesHelper;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;

public class IncomingReminderActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
  private static final String TAG = "IncomingReminderActivity";
  private Switch switchIncomingSound,switchIncomingVibrate;

  /**
   * No extras are passed, since the screen reads all its state from preferences.
   */
  public static void start(Context cx) {
    Intent i = new Intent(cx, IncomingReminderActivity.class);
    cx.startActivity(i);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_incoming_reminder);
    setToolbarView((ToolbarView) findViewById(R.id.toolbarView));
    initView();
    initData();
  }

  private void initView(){
    switchIncomingSound = findViewById(R.id.switchIncomingSound);
    switchIncomingVibrate = findViewById(R.id.switchIncomingVibrate);
  }

  private void initData(){
    switchIncomingSound.setChecked(PhonePreferencesHelper.isIncomingRingEnabled());
    // Attaching the listener after setChecked keeps the initial load from firing onCheckedChanged
    // and writing the same value back.
    switchIncomingSound.setOnCheckedChangeListener(this);
    switchIncomingVibrate.setChecked(PhonePreferencesHelper.isIncomingVibrateEnabled());
    switchIncomingVibrate.setOnCheckedChangeListener(this);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Views with any other id are ignored.
    switch (buttonView.getId()){
      case R.id.switchIncomingSound:
        PhonePreferencesHelper.enableIncomingRing(isChecked);
        break;
      case R.id.switchIncomingVibrate:
        PhonePreferencesHelper.enableIncomingVibrate(isChecked);
        break;
    }
  }
}
