/*
 * Caches OtherUserInfo by user id in an LruCache that holds at most 30 entries, stamping each
 * entry with its write time. get treats an entry older than 10 minutes as missing.
 */
package com.ralrazo.Module;

import android.support.v4.util.LruCache;

import com.vellano.account.login.bean.OtherUserInfo;

/**
 * 查询过的 OtherUserInfo 缓存
 */
public class OtherUserInfoCache {
    /**
     * 10 minutes, or 600,000 ms.
     */
    private static final long EXPIRE_TIME = 10 * 60 * 1000L;

    public final LruCache<Long, OtherUserInfoRecord> cache;

    public OtherUserInfoCache() {
        // Putting a 31st id evicts the least recently used entry.
        cache = new LruCache<>(30);
    }

    public OtherUserInfo get(long userId) {
        final OtherUserInfoRecord record = cache.get(userId);
        // Expired records are not removed here; they stay until evicted or overwritten by put.
        if (record == null || isExpired(record))
            return null;
        return OtherUserInfoRecord.getInfo(record);
    }

    public final boolean isExpired(OtherUserInfoRecord record) {
        long now = System.currentTimeMillis();
        // The test is strictly greater, so an entry exactly 10 minutes old is still returned.
        return now - OtherUserInfoRecord.getTimestamp(record) > EXPIRE_TIME;
    }

    public void put(long userId, OtherUserInfo info) {
        // A null info is ignored and any earlier entry stays.
        if (info == null)
            return;

        final OtherUserInfoRecord record = new OtherUserInfoRecord();
        OtherUserInfoRecord.setInfo(record, info);
        OtherUserInfoRecord.setTimestamp(record, System.currentTimeMillis());
        cache.put(userId, record);
    }

    public void remove(long userId) {
        cache.remove(userId);
    }

    // 值连同写入时间一起保存，读取时据此判断是否过期
    public static class OtherUserInfoRecord {
        public OtherUserInfo info;
        public long timestamp;

        private OtherUserInfoRecord() {
        }

        public static OtherUserInfo getInfo(OtherUserInfoRecord record) {
            return record.info;
        }

        public static OtherUserInfo setInfo(OtherUserInfoRecord record, OtherUserInfo info) {
            record.info = info;
            return info;
        }

        public static long getTimestamp(OtherUserInfoRecord record) {
            return record.timestamp;
        }

        public static long setTimestamp(OtherUserInfoRecord record, long timestamp) {
            record.timestamp = timestamp;
            return timestamp;
        }
    }
}
