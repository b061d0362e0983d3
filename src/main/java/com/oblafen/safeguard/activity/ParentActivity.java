/*
 * Base activity that gives subclasses one lazily created progress dialog and a
 * CompositeDisposable, and cleans up both in onDestroy. Every dialog method posts its work through
 * runOnUiThread, so it may be called from any thread.
 */
package com.oblafen.safeguard.activity;

import android.os.Bundle;

import com.oblafen.activity.ProgressCircleDialog;
import com.oblafen.base.activity.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;

public class ParentActivity extends BaseActivity{

    /**
     * Created on the first show call and then reused by all three show variants.
     */
    private ProgressCircleDialog progressCircleDialog;
    /**
     * Subclasses add subscriptions here; clear() in onDestroy disposes them all but leaves the
     * container usable.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void showProgressDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressCircleDialog==null){
                    progressCircleDialog = new ProgressCircleDialog(ParentActivity.this);
                }
                progressCircleDialog.show();
            }
        });
    }

    public void showProgressDialog(final String text){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressCircleDialog==null){
                    progressCircleDialog = new ProgressCircleDialog(ParentActivity.this);
                }
                progressCircleDialog.showProgressText(text);
            }
        });
    }

    public void showProgressDialogNoCancel(final String text){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressCircleDialog==null){
                    progressCircleDialog = new ProgressCircleDialog(ParentActivity.this);
                }
                progressCircleDialog.showProgressTextNoCancel(text);
            }
        });
    }

    /**
     * Does nothing when no dialog was ever created.
     */
    public void cancelProgressDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressCircleDialog!=null){
                    progressCircleDialog.dimiss();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy runs on the main thread, where runOnUiThread runs the dismiss at once rather
        // than queuing it.
        cancelProgressDialog();
        compositeDisposable.clear();
    }
}
