/*
 * Declares the Room queries on the call_record table that CallRecordOpt wraps. Inserts come in
 * three conflict modes (aborting, ignoring and replacing), while later stages of a call write only
 * their own columns through two UPDATE statements keyed by call_id. Reads and deletes mix blocking
 * returns with RxJava types, and the RxJava ones do nothing until subscribed.
 */
package com.oblafen.base.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.oblafen.base.database.table.CallRecord;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface CallRecordDao {
    /**
     * The default conflict strategy aborts, so inserting an existing call_id makes the Completable
     * fail when it is subscribed.
     */
    @Insert
    Completable insert(CallRecord callRecord) throws Exception;

    //如果存在就忽略，确保插入不影响已有记录的更新数据
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Completable insertWhenNotExist(CallRecord callRecord);

    //如果存在就替换（坑：可能会覆盖已更新的应答数据），和上面的insertWhenNotExist只使用一个即可
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertOrReplace(CallRecord callRecord);

    /**
     * Delete and update match rows by the call_id primary key of the object passed in.
     */
    @Delete
    void delete(CallRecord callRecord);

    @Update
    void update(CallRecord callRecord);

    @Delete
    void delete(List<CallRecord> callRecords);


    /**
     * Returns null when no row has this id, and runs on the calling thread.
     */
    @Query("SELECT * FROM call_record WHERE call_id = :id")
    CallRecord findById(String id);

    @Query("SELECT * FROM call_record")
    List<CallRecord> findAll();

    @Query("DELETE FROM call_record")
    Single<Integer> deleteAll();

    @Query("DELETE FROM call_record WHERE record_time < :expiredTimeStamp")
    Single<Integer> deleteExpired(long expiredTimeStamp);

    @Query("SELECT * FROM call_record ORDER BY record_time DESC LIMIT :limit")
    Observable<List<CallRecord>> findByDescLimit(int limit);

    @Query("UPDATE call_record SET answer_type=:answerType, answer_time=:answerTime, answer_reason=:answerReason WHERE call_id = :id")
    void updateByAnswered(String id, String answerType, String answerTime, String answerReason);

    @Query("UPDATE call_record SET connected=:connected, connecte_time=:connecteTime, end_time=:endTime, end_reason=:endReason, call_duration=:callDuration, door_opened=:doorOpened WHERE call_id = :id")
    void updateByCallEnd(String id, boolean connected, String connecteTime, String endTime, String endReason, int callDuration, boolean doorOpened);
}
