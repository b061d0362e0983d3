/*
 * Gives fragments Rx streams that end on a chosen lifecycle event, plus the progress dialogs
 * shared with BaseActivity. Each lifecycle callback pushes its FragmentEvent into one
 * BehaviorSubject, which replays the latest event to new subscribers. The bind methods use
 * RxLifecycle to end a stream when its event arrives. Start-side events are sent after super and
 * teardown events before super, so bound streams end before the fragment tears down.
 */
package com.oblafen.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.oblafen.base.activity.BaseActivity;
import com.oblafen.base.dialog.DialogBackPressedListener;
import com.oblafen.base.dialog.ProgressTipDialog;
import com.oblafen.base.rxjava.lifecycle.LifecycleProvider;
import com.oblafen.base.rxjava.lifecycle.event.FragmentEvent;
import com.oblafen.base.rxjava.transformer.ProgressTransformer;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;

import io.reactivex.subjects.BehaviorSubject;

/**
 * The base of every fragment: streams bound to its lifecycle and the progress dialogs of
 * BaseActivity.
 */
public class BaseFragment extends Fragment implements LifecycleProvider {

    /**
     * Holds the latest lifecycle event; it is empty until onAttach.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    private boolean destroyed;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on each onCreate, so isDestroyed only reflects the current run through the
        // lifecycle.
        destroyed = false;
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        // Sent before super.onPause, so streams bound to PAUSE stop while the fragment is still
        // intact.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Set before DESTROY is sent, so code run by that event already sees isDestroyed() return
        // true.
        destroyed = true;
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public <T> LifecycleTransformer<T> bindToPause() {
        // The upstream ends when the subject emits PAUSE. A stream bound after a pause, while the
        // latest event is STOP, keeps running until the next PAUSE.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, FragmentEvent.PAUSE);
    }

    @Override
    public <T> LifecycleTransformer<T> bindToStop() {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, FragmentEvent.STOP);
    }

    @Override
    public <T> LifecycleTransformer<T> bindToDestroy() {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, FragmentEvent.DESTROY);
    }

    @Override
    public <T> ProgressTransformer<T> bindProgressDialog(String message, boolean cancelable) {
        return bindProgressDialog(false, message, cancelable);
    }

    @Override
    public <T> ProgressTransformer<T> bindProgressDialog(boolean setOnDismissListener, String message, boolean cancelable) {
        // requireContext throws IllegalStateException when the fragment is not attached, so call
        // this only between onAttach and onDetach.
        return BaseActivity.createProgressTransformer(requireContext(), setOnDismissListener, message, cancelable);
    }

    public ProgressTipDialog showLoadingProgressTipDialog(String message, DialogBackPressedListener backPressedListener) {
        // Same attachment requirement as bindProgressDialog.
        return BaseActivity.showLoadingProgressTipDialog(requireContext(), message, backPressedListener, null);
    }
}
