/*
 * Keeps pending incoming calls keyed by call id, in the order they were added. Callers can add
 * calls, look them up by device, mark one as waiting, collect calls that are not waiting or have
 * timed out, and drop the waiting ones. Every method defined here, including the overridden
 * remove, clear and containsKey, is synchronized on the list itself, so these calls exclude one
 * another.
 */
package com.oblafen;

import android.text.TextUtils;

import com.oblafen.bean.IncomingCall;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends LinkedHashMap so that iteration follows insertion order; getFirst and the list-building
 * methods depend on that order.
 */
public class IncomingCallList extends LinkedHashMap<String, IncomingCall> {

    /**
     * 新增来电
     * @return 是否新增成功，false表示通话Id为空
     */
    public synchronized boolean add(IncomingCall incomingCall) {
        // A call with a null or empty id is rejected without being stored, because the id is the
        // map key.
        if (TextUtils.isEmpty(incomingCall.getCallId())) {
            return false;
        }
        // Putting an id that is already present replaces the stored call, but LinkedHashMap
        // insertion order keeps the entry in its original position.
        put(incomingCall.getCallId(), incomingCall);
        return true;
    }

    /**
     * 获取第一条来电信息
     */
    public synchronized IncomingCall getFirst() {
        if (isEmpty()) {
            return null;
        }

        // Returns the value of the first entry, which is the earliest-added call still present;
        // the loop exits on its first pass.
        for (Map.Entry<String, IncomingCall> ie : entrySet()) {
            return ie.getValue();
        }

        return null;
    }

    /**
     * 移除来电
     */
    public synchronized IncomingCall remove(Object key) {
        return super.remove(key);
    }

    /**
     * 移除来电
     */
    public synchronized boolean remove(Object key, Object oldValue) {
        return super.remove(key, oldValue);
    }

    public synchronized void clear() {
        super.clear();
    }

    public synchronized boolean containsKey(Object key) {
        return super.containsKey(key);
    }

    /**
     * 获取指定设备号的最新来电信息
     * @param targetDeviceNo 目标设备号
     */
    public synchronized IncomingCall findLastIncomingCallByDeviceNo(String targetDeviceNo) {
        IncomingCall incomingCall = null;
        // An empty device number or an empty list yields null.
        if (!TextUtils.isEmpty(targetDeviceNo) && !isEmpty()) {
            for (Map.Entry<String, IncomingCall> entry : entrySet()) {
                IncomingCall value = entry.getValue();
                if (value != null && TextUtils.equals(targetDeviceNo, value.getDeviceNo())) {
                    long callTimeStamp = value.getCallTimeStamp();
                    // Calls without a positive timestamp are skipped, so a device whose calls all
                    // have timestamp 0 gives null.
                    if (callTimeStamp <= 0) {
                        continue;
                    }

                    // The strict comparison keeps the earlier entry on ties: timestamps 100, 200,
                    // 200 select the first 200.
                    if (incomingCall == null || callTimeStamp > incomingCall.getCallTimeStamp()) {
                        incomingCall = value;
                    }
                }
            }
        }
        return incomingCall;
    }

    /**
     * 设置某个通话进入等待状态，其他通话取消等待
     */
    public synchronized void setWaiting(IncomingCall incomingCall) {
        // Every stored call is cleared first, so at most one stored call ends up flagged as
        // waiting.
        if (!isEmpty()) {
            for (Map.Entry<String, IncomingCall> ie : entrySet()) {
                IncomingCall call = ie.getValue();
                if (call != null) {
                    call.setWaiting(false);
                }
            }
        }

        // The given call is flagged even if it is not stored in this map.
        incomingCall.setWaiting(true);
    }

    /**
     * 获取处在非等待状态下来电信息
     */
    public synchronized List<IncomingCall> getIncomingCallWithoutWaiting() {
        // Returns a new, possibly empty list in insertion order; changing that list does not
        // change this map.
        List<IncomingCall> incomingCalls = new ArrayList<IncomingCall>();
        if (!isEmpty()) {
            Iterator<Map.Entry<String, IncomingCall>> iterator = entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, IncomingCall> entry = iterator.next();
                IncomingCall incomingCall = entry.getValue();
                if (incomingCall != null && !incomingCall.isWaiting()) {
                    incomingCalls.add(incomingCall);
                }
            }
        }

        return incomingCalls;
    }

    /**
     * 获取通话超时的来电信息
     */
    public synchronized List<IncomingCall> getTimeoutIncomingCalls() {
        // Returns null rather than an empty list when no call qualifies, so callers must check for
        // null.
        List<IncomingCall> incomingCalls = null;
        if (!isEmpty()) {
            Iterator<Map.Entry<String, IncomingCall>> iterator = entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, IncomingCall> entry = iterator.next();
                IncomingCall incomingCall = entry.getValue();
                // A call counts as timed out only when it is not waiting and its remaining wait
                // time is zero or below.
                if (incomingCall != null && !incomingCall.isWaiting() && incomingCall.getWaitingRemainTime() <= 0) {
                    if (incomingCalls == null) {
                        incomingCalls = new ArrayList<>();
                    }
                    incomingCalls.add(incomingCall);
                }
            }
        }

        return incomingCalls;
    }

    /**
     * 移除处在等待状态下的来电信息
     */
    public synchronized void removeWaiting() {
        if (isEmpty()) {
            return;
        }

        Iterator<Map.Entry<String, IncomingCall>> iterator = entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, IncomingCall> entry = iterator.next();
            IncomingCall incomingCall = entry.getValue();
            if (incomingCall != null && incomingCall.isWaiting()) {
                // Removing through the iterator lets entries be dropped during the loop without a
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

}
