/*
 * Loads native ads for several placement ids at once and reports them to one listener after every
 * request has answered. Each per-id OnNativeAdLoadListenerImpl passes its result, or a failure
 * with no items, to the shared AdMultiRequestListenerWrapper. The wrapper stores the first item
 * for each id in itemMap and counts down the latch. The callback that brings the latch to zero
 * collects the stored items in pids order, hands them to the outer listener and then destroys the
 * shared ad object. All of the wrapper's fields must be set before any load reports back.
 */
package com.ralrazo.UI.AD;

import android.util.Log;

import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AdMultiRequest {

    /**
     * Receives the merged result: one entry for each id that returned an item, or an empty list if
     * none did.
     */
    public interface AdMultiRequestListener {
        void onAdLoad(List<NativeAdExtendItem> item);
    }

    public static class AdMultiRequestListenerWrapper implements AdMultiRequestListener {
        public AdMultiRequestListener listener;
        /**
         * Holds the first item returned for each placement id; ids that failed or returned nothing
         * have no entry.
         */
        public HashMap<String, NativeAdItem> itemMap;
        /**
         * Counted down once per reported load, whether it succeeded or failed.
         */
        public CountDownLatch latch;
        /**
         * Sets the order of the delivered list; a stored id that is not in this list is never
         * delivered.
         */
        public List<? extends String> pids;
        public DalnenoAd dalnenoAd;

        /**
         * Walks pids in order and skips ids with no stored item. For example, pids [a, b, c] with
         * only a and c loaded gives [a, c]. An id listed twice gives two entries wrapping the same
         * item.
         */
        public final List<NativeAdExtendItem> collectItems() {
            List<NativeAdExtendItem> resList = new ArrayList<>();
            for (String pid : pids) {
                NativeAdItem item = itemMap.get(pid);
                if (null != item) {
                    resList.add(new NativeAdExtendItem(pid, item));
                }
            }
            return resList;
        }

        /**
         * Keeps only the first of the returned items; a null or empty list still counts as a
         * finished request, with nothing stored.
         */
        public void onItemLoaded(String pid, List<? extends NativeAdItem> items) {
            if (null != items && !items.isEmpty()) {
                itemMap.put(pid, items.get(0));
            }

            latch.countDown();
            // The call that brings the count to zero delivers the collected items.
            boolean isLoadCompleted = latch.getCount() <= 0;
            if (isLoadCompleted) {
                onAdLoad(collectItems());
            }
        }

        @Override
        public void onAdLoad(List<NativeAdExtendItem> item) {
            if (null != listener) {
                listener.onAdLoad(item);
            }
            // The listener receives the items before dalnenoAd is destroyed. Destroy still runs
            // when no listener is set.
            dalnenoAd.onDestroy();
        }
    }

    /**
     * Pairs a loaded ad item with the placement id it was requested under.
     */
    public static class NativeAdExtendItem {
        public String pid;
        public NativeAdItem adItem;

        public NativeAdExtendItem() {
        }

        public NativeAdExtendItem(String pid, NativeAdItem adItem) {
            this.pid = pid;
            this.adItem = adItem;
        }
    }

    /**
     * One instance per requested id; it keeps that id so the shared wrapper can file the result
     * under it.
     */
    public static class OnNativeAdLoadListenerImpl implements OnNativeAdLoadListener {

        public AdMultiRequestListenerWrapper wrapper;
        public String pid;
        /**
         * Stays null unless onAdLoad has run, so a failure passes the wrapper a null list.
         */
        public List<? extends NativeAdItem> items;

        public final void notifyWrapper() {
            // Without a wrapper the result is dropped and the latch is not counted down.
            if (null == wrapper) {
                return;
            }

            wrapper.onItemLoaded(pid, items);
        }

        @Override
        public void onAdLoad(List<? extends NativeAdItem> items) {
            this.items = items;
            notifyWrapper();
        }

        @Override
        public void onAdLoadFail(String errorMsg) {
            Log.e("xxx-onAdLoadFail", pid + ":" + errorMsg);
            // A failure still notifies the wrapper, so the latch can reach zero even when some ids
            // fail.
            notifyWrapper();
        }
    }


}
