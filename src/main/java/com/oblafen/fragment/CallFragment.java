/*
 * Base for call screens, giving them one way to raise a toast through the hosting CallActivity.
 */
package com.oblafen.fragment;

import androidx.fragment.app.FragmentActivity;

import com.oblafen.activity.CallActivity;
import com.oblafen.base.fragment.BaseFragment;

/**
 * <pre>
 *     desc   : 通话服务 Fragment
 * </pre>
 */
public class CallFragment extends BaseFragment {

    public CallFragment() {
        // Required empty public constructor
    }

    /** 在CallActivity 中显示Toast */
    public void showToast(final CharSequence text) {
        // Any other host, or no host at all, drops the toast silently.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof CallActivity) {
            ((CallActivity) activity).showToast(text);
        }
    }

}
