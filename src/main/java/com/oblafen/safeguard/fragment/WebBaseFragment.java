/*
 * Abstract BaseFragment subclass that adds only a private log tag built from a class name and this
 * instance's hash code.
 */
package com.oblafen.safeguard.fragment;

import com.oblafen.base.fragment.BaseFragment;
import com.oblafen.safeguard.activity.WebActivity;

public abstract class WebBaseFragment extends BaseFragment {
    private final String TAG = WebActivity.class.getSimpleName()+"（hashCode:"+hashCode()+"）";
}
