/*
 * Wraps CallRecordDao with the write and query calls for call history, each reaching the DAO
 * through DatabaseManager's app database. Writes are fire-and-forget: they subscribe on
 * SchedulersProvider.onDb(), return before the database changes and only log failures, so callers
 * get no result. Updates change nothing unless a row with that call_id was inserted before they
 * run. After that, updateByAnswered and updateByCallEnd or updateByCallError each touch only their
 * own columns. Reads by id run on the caller's thread, while deleteExpired hands its Single back
 * for the caller to subscribe.
 */
package com.oblafen.base.database.opt;

import android.text.TextUtils;

import com.oblafen.base.database.DatabaseManager;
import com.oblafen.base.database.dao.CallRecordDao;
import com.oblafen.base.database.table.CallRecord;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.utils.DateUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

public class CallRecordOpt {
    public static final String TAG = "CallRecordOpt";

    /*========================================通用数据操作========================================*/
    public static CallRecordDao getCallRecordDao() {
        // Fetches the DAO on every call rather than caching it.
        return DatabaseManager.getAppDatabase().callRecordDao();
    }

    public static void insert(CallRecord callRecord) throws Exception {
        getCallRecordDao().insert(callRecord);
    }

    /**
     * 使用insert方式保存数据，且不覆盖（需要初始化CallRecord的主键，即callId）
     * */
    public static void insertWhenNotExist(final CallRecord callRecord) {
        // An ignored conflict leaves the existing row untouched and still completes normally. The
        // error consumer matters because subscribing without one would send a failure to RxJava's
        // global error handler instead of just logging it.
        getCallRecordDao().insertWhenNotExist(callRecord)
                .subscribeOn(SchedulersProvider.onDb())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogHelper.i(LogType.DB, "", "新增通话记录失败(callId:" + callRecord.getCallId() + ")：" + throwable.getMessage());
                    }
                });
    }

    /**
     * 使用insert方式保存数据，已存在则覆盖（需要初始化CallRecord的主键，即callId）
     * */
    public static void insertOrReplace(final CallRecord callRecord) {
        // REPLACE removes the existing row and writes this object whole, so the answer and
        // call-end columns fall back to whatever this object holds (null, false or 0 unless set).
        getCallRecordDao().insertOrReplace(callRecord)
                .subscribeOn(SchedulersProvider.onDb())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogHelper.i(LogType.DB, "", "新增通话记录失败(callId:" + callRecord.getCallId() + ")：" + throwable.getMessage());
                    }
                });
    }

    /**
     * 是否存在Id对应的CallRecord且已应答
     * */
    public static boolean existsAndResponsed(String id) {
        // A null or empty id answers false without touching the database; otherwise the lookup is
        // synchronous on the calling thread.
        if (TextUtils.isEmpty(id)) return false;

        CallRecord record = findById(id);
        return record != null && isResponsed(record);
    }

    public static boolean isResponsed(CallRecord callRecord) {
        // A null or empty answerType counts as not answered; any other text, whatever its value,
        // counts as answered.
        return callRecord != null && !TextUtils.isEmpty(callRecord.getAnswerType());
    }

    public static CallRecord findById(String id) {
        // Guards null and empty ids so the query never runs for them; the caller gets null, the
        // same as for an unknown id.
        if (TextUtils.isEmpty(id)) return null;
        return getCallRecordDao().findById(id);
    }

    public static Observable<List<CallRecord>> findByDescLimit(int limit) {
        // Room's Observable emits the newest limit rows by record_time and emits again whenever
        // call_record changes. For example, a limit of 10 over 25 rows yields the 10 most recent,
        // and a negative limit in SQLite means no limit.
        return getCallRecordDao().findByDescLimit(limit);
    }

    /**
     * 根据通话Id更新应答数据
     * */
    public static void updateByAnswered(String id, final String answerType, final String answerReason) {
        // Observable.just rejects null in RxJava 2, so a null id becomes empty text; the UPDATE
        // then matches only a row whose call_id is empty.
        final String callId = (id == null ? "" : id);
        Observable.just(callId)
                .subscribeOn(SchedulersProvider.onDb())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // answerTime is read here on the database thread, so it records the moment
                        // the write runs, not when updateByAnswered was called.
                        getCallRecordDao().updateByAnswered(s, answerType, DateUtils.getCurrentDateSimpleFormat(), answerReason);
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String string) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogHelper.i(LogType.DB, "", "更新通话应答记录失败(callId:" + callId + ")：" + throwable.getMessage());
                    }
                });
    }

    /**
     * 根据通话Id更新通话结束数据
     * */
    public static void updateByCallEnd(String id, final boolean connected, final String connecteTime, final String endTime, final String endReason, final int callDuration, final boolean doorOpened) {
        // Uses the same null-to-empty mapping as updateByAnswered; the caller's values are written
        // as given, including callDuration and both flags.
        final String callId = (id == null ? "" : id);
        Observable.just(callId)
                .subscribeOn(SchedulersProvider.onDb())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        getCallRecordDao().updateByCallEnd(s, connected, connecteTime, endTime, endReason, callDuration, doorOpened);
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String string) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogHelper.i(LogType.DB, "", "更新通话结束记录失败(callId:" + callId + ")：" + throwable.getMessage());
                    }
                });
    }

    /**
     * 更新通话错误记录
     * */
    public static void updateByCallError(String id, final boolean connected, final String connecteTime, final String endTime, final String errorReason, final int callDuration, final boolean doorOpened) {
        final String callId = (id == null ? "" : id);
        Observable.just(callId)
                .subscribeOn(SchedulersProvider.onDb())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Errors share the call-end statement, and errorReason lands in
                        // end_reason, so a stored row does not show whether its reason came from a
                        // hangup or an error.
                        getCallRecordDao().updateByCallEnd(s, connected, connecteTime, endTime, errorReason, callDuration, doorOpened);
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String string) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogHelper.i(LogType.DB, "", "更新通话异常记录失败(callId:" + callId + ")：" + throwable.getMessage());
                    }
                });
    }

    /**
     * 根据时间戳删除过期数据（超过1周）
     * */
    public static Single<Integer> deleteExpired() {
        // One week in milliseconds: 7*24*60*60 = 604800, times 1000L gives 604800000 as a long.
        // With now at 700000000 the cutoff is 95200000, and only rows with record_time strictly
        // below it are deleted.
        final long expiredTimeStamp = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L;
        // No scheduler is set here, and the delete runs only once the caller subscribes; the
        // cutoff is fixed when deleteExpired is called, not at subscription.
        return getCallRecordDao().deleteExpired(expiredTimeStamp)
                .doOnSuccess(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // The success and error logs both format the same cutoff, so the logged
                        // time matches the bound used in the query.
                        String expiredDate = DateUtils.getDateSimpleFormatFromTimeStamp(expiredTimeStamp);
                        LogHelper.i(LogType.DB, "", "删除通话记录成功(时间:" + expiredDate + ")：" + integer + "条记录");
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        String expiredDate = DateUtils.getDateSimpleFormatFromTimeStamp(expiredTimeStamp);
                        LogHelper.i(LogType.DB, "", "删除通话记录异常(时间:" + expiredDate + ")：" + throwable.getMessage());
                    }
                });
    }

    /**
     * 删除全部通话记录
     * */
    public static void deleteAll() {
        // Returns immediately; the logged count is the number of rows the DELETE removed, which is
        // 0 on an empty table.
        getCallRecordDao().deleteAll()
                .subscribeOn(SchedulersProvider.onDb())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        LogHelper.i(LogType.DB, "", "删除全部通话记录成功：" + integer + "条记录");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogHelper.i(LogType.DB, "", "删除全部通话记录异常：" + throwable.getMessage());
                    }
                });
    }
}
