/*
 * Contract for components that supply transformers ending a stream at pause, stop or destroy, and
 * ProgressTransformer instances built from a message and a cancelable flag. One overload adds a
 * flag about setting a dismiss listener.
 */
package com.oblafen.base.rxjava.lifecycle;

import com.trello.rxlifecycle3.LifecycleTransformer;
import com.oblafen.base.rxjava.transformer.ProgressTransformer;

public interface LifecycleProvider {

    <T> LifecycleTransformer<T> bindToPause();

    <T> LifecycleTransformer<T> bindToStop();

    <T> LifecycleTransformer<T> bindToDestroy();

    <T> ProgressTransformer<T> bindProgressDialog(String message,
                                                  boolean cancelable);

    <T> ProgressTransformer<T> bindProgressDialog(boolean setOnDismissListener,
                                                  String message,
                                                  boolean cancelable);
}
