/*
 * Shows the call records that CallRecordOpt.findByDescLimit(50) returns, in a vertical
 * RecyclerView with a divider between rows. The adapter is attached empty in initView. initData
 * then runs the query on the database scheduler and hands the list to the adapter on the main
 * thread. If the query fails, a toast is shown and the list stays empty.
 */
package com.oblafen.safeguard.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblafen.base.activity.BaseActivity;
import com.oblafen.base.database.opt.CallRecordOpt;
import com.oblafen.base.database.table.CallRecord;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;
import com.oblafen.safeguard.activity.adapter.CallRecordAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class CallRecordActivity extends BaseActivity {

    private RecyclerView rlvCallRecord;
    private CallRecordAdapter callRecordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_record);
        // The toolbar is set up before initView, which only wires the list.
        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.toolbarView);
        setToolbarView(toolbarView);
        initView();
        initData();
    }

    private void initView() {
        rlvCallRecord = (RecyclerView) findViewById(R.id.rlvCallRecord);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rlvCallRecord.setLayoutManager(linearLayoutManager);
        rlvCallRecord.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The adapter starts with no data, so the list is empty until the query result arrives.
        callRecordAdapter = new CallRecordAdapter();
        rlvCallRecord.setAdapter(callRecordAdapter);
    }

    private void initData() {
        // The limit of 50 is passed to the query, so at most that many rows are loaded and shown.
        CallRecordOpt.findByDescLimit(50).compose(this.bindToDestroy())
                .subscribeOn(SchedulersProvider.onDb())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<CallRecord>>() {
                    @Override
                    public void accept(List<CallRecord> callRecords) throws Exception {
                        // setData is followed by notifyDataSetChanged, so the RecyclerView rebinds
                        // every row from the new list.
                        callRecordAdapter.setData(callRecords);
                        callRecordAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // If the throwable has no message, string concatenation prints "null"
                        // after the prefix.
                        ToastUtils.show("加载失败：" + throwable.getMessage());
                    }
                });
    }

}
