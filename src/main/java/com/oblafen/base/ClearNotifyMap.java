/*
 * Maps notification ids to their notification times. put, remove, clear, containsKey, isEmpty and
 * the two helpers are synchronized on the map itself. toNotifyIdList and removeTimeoutNotifyId
 * therefore read the entries while holding that same lock.
 */
package com.oblafen.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClearNotifyMap extends HashMap<Integer, Long> {

    @Override
    public synchronized Long put(Integer key, Long value) {
        return super.put(key, value);
    }

    @Override
    public synchronized boolean remove(Object key, Object value) {
        return super.remove(key, value);
    }

    @Override
    public synchronized Long remove(Object key) {
        return super.remove(key);
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        return super.containsKey(key);
    }

    @Override
    public synchronized boolean isEmpty() {
        return super.isEmpty();
    }

    public synchronized List<Integer> toNotifyIdList() {
        // An empty map gives null, not an empty list, so callers must check for null.
        if (isEmpty()) {
            return null;
        }
        List<Integer> notifyIdList = new ArrayList<>();
        for (Map.Entry<Integer, Long> entry : entrySet()) {
            notifyIdList.add(entry.getKey());
        }
        return notifyIdList;
    }

    // 移除通知时间早于指定时间的通知id
    public synchronized void removeTimeoutNotifyId(long clearTimeoutInterval) {
        if (isEmpty()) {
            return;
        }
        List<Integer> timeoutNotifyIds = null;
        for (Map.Entry<Integer, Long> entry : entrySet()) {
            Long notifyTime = entry.getValue();
            if (null != notifyTime && notifyTime < clearTimeoutInterval) {
                if (null == timeoutNotifyIds) {
                    timeoutNotifyIds = new ArrayList<>();
                }
                timeoutNotifyIds.add(entry.getKey());
            }
        }
        if (null == timeoutNotifyIds || timeoutNotifyIds.isEmpty()) {
            return;
        }
        // Ids are collected first and removed afterwards, because removing while iterating
        // entrySet would throw ConcurrentModificationException.
        for (Integer timeoutNotifyId : timeoutNotifyIds) {
            if (null == timeoutNotifyId) {
                continue;
            }
            remove(timeoutNotifyId);
        }
    }
}
