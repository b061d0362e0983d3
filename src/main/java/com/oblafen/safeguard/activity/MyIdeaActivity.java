/*
 * Shows one feedback entry, with its time and text taken from the launch extras, plus the
 * follow-up messages fetched for its number, and lets the user post another message. startMyIdea
 * packs feedbackno, addTime and content into the extras; onCreate reads them, binds the views and
 * then loads the list. A successful submit reloads the list through initData, whose response
 * refresh copies into mList before notifying the adapter. Both requests run on the HTTP scheduler,
 * end when the activity is destroyed and report back on the main thread.
 */
package com.oblafen.safeguard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oblafen.base.http.HttpManager;
import com.oblafen.base.http.exception.HttpError;
import com.oblafen.base.http.response.HttpResponse;
import com.oblafen.base.http.responsedata.FeedbackDetailListResp;
import com.oblafen.base.rxjava.action.MainThreadAction;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.base.view.BaseEditText;
import com.oblafen.base.view.LoadingView;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;
import com.oblafen.safeguard.activity.adapter.FeedBackDetailAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MyIdeaActivity extends ParentActivity {

    /**编号*/
    private String feedbackno;
    /**
     * addTime and content come from the extras and are only shown in the header text views.
     */
    private String addTime;
    private String content;

    private TextView tvAddTime;
    private TextView tvContentText;
    private LoadingView loadingView;
    private ListView lvFeedbackList;
    private BaseEditText etSuggestText;
    private Button btnSubmit;

    /**
     * Holds the running list request, so initData can dispose of an unfinished load before it
     * starts a new one.
     */
    private Disposable getDisposable;

    /**
     * Shared with the adapter and changed only in place, so the adapter always reads this same
     * list.
     */
    private List<FeedbackDetailListResp.Bean> mList = new ArrayList<>();
    private FeedBackDetailAdapter feedBackAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea);

        obtainIntentValue();
        initView();
        initClick();
        initData(feedbackno);
    }

    /**
     * A missing bundle or an empty feedbackno shows a toast and calls finish(); finish() does not
     * return from onCreate, which still goes on to the remaining steps.
     */
    private void obtainIntentValue(){
        Intent intent = getIntent();
        Bundle bundle = intent == null ? null : intent.getExtras();

        if(bundle == null){
            ToastUtils.show("获取信息失败");
            finish();
            return;
        }

        feedbackno = bundle.getString("feedbackno");
        addTime = bundle.getString("addTime");
        content = bundle.getString("content");
        if(TextUtils.isEmpty(feedbackno)){
            ToastUtils.show("编号为空");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any progress dialog and stops the loading view before the activity goes away.
        cancelProgressDialog();
        loadingView.stop();
    }

    private void initClick(){

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the content field; it holds the trimmed editor text, and
                // blank input only shows a toast, with no request sent.
                String content = etSuggestText.getTextTrim();
                if(TextUtils.isEmpty(content)){
                    ToastUtils.show("请输入内容");
                    return;
                }

                submitSuggest(feedbackno,content);
            }
        });
    }

    private void initView(){
        setToolbarView((ToolbarView) findViewById(R.id.toolbarView));
        updateToolbarTitle("我的建议");

        tvAddTime = findViewById(R.id.tvAddTime);
        tvAddTime.setText(addTime);

        tvContentText = findViewById(R.id.tvContentText);
        tvContentText.setText(content);

        loadingView = findViewById(R.id.loadingView);
        lvFeedbackList = findViewById(R.id.lvFeedbackList);
        etSuggestText = findViewById(R.id.etSuggestText);
        btnSubmit = findViewById(R.id.btnSubmit);

        feedBackAdapter = new FeedBackDetailAdapter(this,R.layout.feeddetail_item,mList);
        lvFeedbackList.setAdapter(feedBackAdapter);

        lvFeedbackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while no rows are loaded.
                if (mList.isEmpty()) {
                    return;
                }
                getListDetail(position);
            }
        });
    }


    private void getListDetail(int index) {

        if (index < 0 || index > mList.size()) {

            return;
        }

        FeedbackDetailListResp.Bean bean = mList.get(index);
    }


    private void initData(String feedbackno) {
        // Shown before the request starts; doFinally hides it again.
        loadingView.setVisibility(View.VISIBLE);

        // Disposing of an unfinished load means only the newest response reaches refresh, for
        // example when a submit reloads while the first load is still running.
        if (getDisposable != null && !getDisposable.isDisposed()) {
            getDisposable.dispose();
        }

        // bindToDestroy ends the stream with the activity; the request runs on the HTTP scheduler
        // and both callbacks run on the main thread.
        getDisposable = HttpManager.FeedbackDetailList(feedbackno)
                .compose(bindToDestroy())
                .subscribeOn(SchedulersProvider.onHttp())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new MainThreadAction() {
                    @Override
                    public void runOnUiThread() throws Exception {
                        // doFinally also runs on disposal, which can happen during teardown, so
                        // the view is touched only while the activity is live.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        loadingView.setVisibility(View.GONE);
                    }
                })
                .subscribe(new Consumer<HttpResponse<String>>() {
                    @Override
                    public void accept(HttpResponse<String> response) throws Exception {
                        // A successful response with null data is handled like a failure, showing
                        // the response message.
                        if (response.isSucceed() && response.getData() != null) {
                            FeedbackDetailListResp resp = FeedbackDetailListResp.formatJson(response.getData());

                            refresh(resp);
                        } else {
                            ToastUtils.show(response.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ToastUtils.show(HttpError.parseException(e).getMessage());
                    }
                });

    }

    private void submitSuggest(String feedbackno,String content){

        // The button stays disabled while the request runs, so a second tap cannot send the text
        // twice; doFinally enables it again after success, error or disposal, unless the activity
        // is finishing.
        btnSubmit.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        HttpManager.AddBackInfo(content,feedbackno)
                .compose(bindToDestroy())
                .subscribeOn(SchedulersProvider.onHttp())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new MainThreadAction() {
                    @Override
                    public void runOnUiThread() throws Exception {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        btnSubmit.setEnabled(true);
                    }
                })
                .subscribe(new Consumer<HttpResponse<String>>() {
                    @Override
                    public void accept(HttpResponse<String> stringHttpResponse) throws Exception {
                        if (!stringHttpResponse.isSucceed()) {
                            ToastUtils.show(stringHttpResponse.getMessage());
                        } else {
                            ToastUtils.show("提交成功");
                            // Clears the editor only if it still holds exactly the sent text:
                            // after sending "a" and then typing on to "ab", the "ab" stays.
                            if(etSuggestText.getTextTrim().equals(content)){
                                etSuggestText.setText("");//提交成功，输入框已有新的內容，不清除
                            }
                            // Reloads the list so the new message appears.
                            initData(feedbackno);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ToastUtils.show(HttpError.parseException(e).getMessage());
                    }
                });
    }


    public void refresh(FeedbackDetailListResp resp) {

        // A null or empty item list keeps the current rows instead of clearing them.
        if (resp.getItem() == null || resp.getItem().isEmpty()){
            return;
        }

        // Cleared and refilled in place, because the adapter holds this same list;
        // notifyDataSetChanged then redraws it.
        mList.clear();
        List<FeedbackDetailListResp.Bean> mTempRows = resp.getItem();
        mList.addAll(mTempRows);
        feedBackAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the three values under the keys that obtainIntentValue reads back.
     */
    public static void startMyIdea(Context mContext, String feedbackno, String addTime, String content){
        Intent intent = new Intent(mContext, MyIdeaActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("feedbackno",feedbackno);
        bundle.putString("addTime",addTime);
        bundle.putString("content",content);
        intent.putExtras(bundle);

        mContext.startActivity(intent);
    }
}
