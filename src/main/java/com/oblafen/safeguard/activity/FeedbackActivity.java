/*
 * Shows the user's past feedback entries in a list and lets them submit new feedback text.
 * initData runs on every resume: it fetches the list over HTTP on the http scheduler and delivers
 * the result on the main thread, where refresh replaces the contents of mList and notifies the
 * adapter built over that list in initView. Submitting disables the button and shows the loading
 * view until the request ends, and on success reloads the list through initData. Tapping a row
 * opens the detail screen with that entry's number, time and content.
 */
package com.oblafen.safeguard.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.oblafen.PhoneLogger;
import com.oblafen.base.http.HttpManager;
import com.oblafen.base.http.exception.HttpError;
import com.oblafen.base.http.response.HttpResponse;
import com.oblafen.base.http.responsedata.FeedbackListResp;
import com.oblafen.base.http.responsedata.FeedbackListResp.Bean;
import com.oblafen.base.rxjava.action.MainThreadAction;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.base.view.BaseEditText;
import com.oblafen.base.view.LoadingView;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;
import com.oblafen.safeguard.activity.adapter.FeedBackAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends ParentActivity {
  private ListView lvFeedbackList;
  private FeedBackAdapter feedBackAdapter;
  /**
   * refresh changes this list in place and then notifies the adapter it was passed to, so the
   * adapter's list and this one stay the same object.
   */
  private List<Bean> mList = new ArrayList<>();
  private BaseEditText etSuggestText;
  private Button btnSubmit;
  private Disposable feedbackDisposable;
  private LoadingView loadingView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback);
    initView();
    initClick();
  }

  /**
   * Loading here rather than in onCreate makes the list reload each time the screen comes back to
   * the front, for example after returning from the detail screen.
   */
  @Override protected void onResume() {
    super.onResume();
    initData();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    cancelProgressDialog();
    loadingView.stop();
  }

  private void initClick() {
    btnSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Trimmed text means input of only spaces counts as empty and shows a toast instead of
        // being submitted.
        String suggestText = etSuggestText.getTextTrim();
        if (TextUtils.isEmpty(suggestText)) {
          ToastUtils.show("请输入内容");
        } else {
          submitSuggest(suggestText);
        }
      }
    });
  }

  private void initView() {
    setToolbarView((ToolbarView) findViewById(R.id.toolbarView));
    updateToolbarTitle("意见反馈");
    loadingView = findViewById(R.id.loadingView);
    lvFeedbackList = findViewById(R.id.lvFeedbackList);
    etSuggestText = findViewById(R.id.etSuggestText);
    btnSubmit = findViewById(R.id.btnSubmit);
    feedBackAdapter = new FeedBackAdapter(FeedbackActivity.this, R.layout.feedlist_item, mList);
    lvFeedbackList.setAdapter(feedBackAdapter);
    lvFeedbackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks that arrive while the list is still empty do nothing.
        if (mList.isEmpty()) return;
        getListDetail(position);
      }
    });
  }

  /**
   * 意见反馈的详情
   */
  private void getListDetail(int postion) {
    // A position outside 0 to size minus one is ignored rather than indexing past the list.
    if (postion >= 0 && postion < mList.size()) {
      Bean bean = mList.get(postion);
      PhoneLogger.i("getListDetail:" + bean.toString());
      MyIdeaActivity.startMyIdea(FeedbackActivity.this,
          bean.getFeedbackno(), bean.getAddtime(), bean.getContent());
    }
  }

  /**
   * 获取数据
   */
  private void initData() {
    // An earlier request still in flight is disposed first, so two responses cannot race to fill
    // the list when onResume and a successful submit both call initData.
    if (feedbackDisposable !=null && !feedbackDisposable.isDisposed()){
      feedbackDisposable.dispose();
    }
    loadingView.setVisibility(View.VISIBLE);
    feedbackDisposable = HttpManager.userFeedbackList()
        .compose(bindToDestroy())
        .subscribeOn(SchedulersProvider.onHttp())
        .observeOn(AndroidSchedulers.mainThread())
        .doFinally(new MainThreadAction() {
          @Override
          public void runOnUiThread() throws Exception {
            // doFinally runs after success, error or disposal, so the loading view is hidden in
            // every case, but views are not touched once the activity is finishing or destroyed.
            if (!isFinishing() && !isDestroyed()){
              loadingView.setVisibility(View.GONE);
            }
          }
        })
        .subscribe(new Consumer<HttpResponse<String>>() {
          @Override
          public void accept(HttpResponse<String> response) throws Exception {
            // A succeeded response with null data falls to the else branch and shows the server
            // message.
            if (response.isSucceed()&&response.getData()!=null){
              FeedbackListResp resp = FeedbackListResp.formatJson(response.getData());
              refresh(resp);
            }else{
              ToastUtils.show(response.getMessage());
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            // Transport and parsing failures are turned into an HttpError whose message is shown
            // as a toast.
            HttpError error = HttpError.parseException(throwable);
            ToastUtils.show(error.getMessage());
          }
        });
  }

  /**
   * 提交意见反馈
   *
   * @param text 意见反馈的内容
   */
  private void submitSuggest(final String text) {
    // The button stays disabled until doFinally re-enables it, which blocks a second submission
    // while one is pending.
    btnSubmit.setEnabled(false);
    loadingView.setVisibility(View.VISIBLE);
    HttpManager.userFeedback(text)
        .compose(bindToDestroy())
        .subscribeOn(SchedulersProvider.onHttp())
        .observeOn(AndroidSchedulers.mainThread())
        .doFinally(new MainThreadAction() {
          @Override
          public void runOnUiThread() throws Exception {
            if (!isFinishing() && !isDestroyed()){
              loadingView.setVisibility(View.GONE);
              btnSubmit.setEnabled(true);
            }
          }
        })
        .subscribe(new Consumer<HttpResponse<String>>() {
          @Override
          public void accept(HttpResponse<String> response) throws Exception {
            if (!response.isSucceed()) {
              ToastUtils.show(response.getMessage());
            } else {
              ToastUtils.show("提交成功");
              // The field is cleared only if it still holds the submitted text, so anything typed
              // while the request was running is kept.
              if (etSuggestText.getTextTrim().equals(text)) {
                etSuggestText.setText("");
              }
              // Reloading the list after a successful submit makes the new entry appear.
              initData();
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            HttpError error = HttpError.parseException(throwable);
            ToastUtils.show(error.getMessage());
          }
        });
  }

  /**
   * 将反馈内容更新到列表
   */
  public void refresh(FeedbackListResp resp) {
    // A null or empty item list leaves the current entries on screen, so a refresh never empties
    // the list.
    if (resp.getItem() != null && resp.getItem().isEmpty() == false) {
      mList.clear();
      mList.addAll(resp.getItem());
      feedBackAdapter.notifyDataSetChanged();
    }
  }
}
