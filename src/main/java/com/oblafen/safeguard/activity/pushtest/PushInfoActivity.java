/*
 * Shows the stored push registration and token upload state as text and opens one of three vendor
 * push test screens, each given the stored vendor token. The state is read again in each onResume,
 * so coming back from a test screen shows what that test changed. Clicks use the info from the
 * most recent onResume.
 */
package com.oblafen.safeguard.activity.pushtest;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblafen.base.AppManager;
import com.oblafen.base.activity.BaseActivity;
import com.oblafen.base.preferences.PushTokenInfo;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;

/**
 * Push info: the stored state of push registration and token upload, and the vendor push test
 * screens, each given the vendor token.
 */
public class PushInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Refreshed in every onResume; onClick relies on it, since a click can only follow a resume.
     */
    private PushTokenInfo pushTokenInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_info);
        setToolbarView((ToolbarView) findViewById(R.id.toolbarView));
        findViewById(R.id.btnHuaweiPushTest).setOnClickListener(this);
        findViewById(R.id.btnXiaomiPushTest).setOnClickListener(this);
        findViewById(R.id.btnOppoPushTest).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each return to this screen, not only at creation.
        pushTokenInfo = AppManager.getPushTokenInfo();
        ((TextView) findViewById(R.id.tvPushInfo)).setText(pushTokenInfo.toString());
    }

    @Override
    public void onClick(View v) {
        // The token is read once before dispatch, and all three test screens get the same stored
        // vendor token.
        String token = pushTokenInfo.getBrandToken();
        int id = v.getId();
        // A click on any other view id does nothing.
        if (id == R.id.btnHuaweiPushTest)
            HuaweiPushTestActivity.start(this, token);
        else if (id == R.id.btnXiaomiPushTest)
            XiaomiPushTestActivity.start(this, token);
        else if (id == R.id.btnOppoPushTest)
            OppoPushTestActivity.start(this, token);
    }
}
