/*
 * Keeps a subscriber registered with the default EventBus while a window is attached. The
 * constructor registers at once, and the attach and detach callbacks register or unregister, each
 * guarded by isRegistered so repeated calls have no extra effect.
 */
package com.ralrazo.model.almanac.card;

import android.view.ViewTreeObserver;

import org.greenrobot.eventbus.EventBus;

public class CardEventBusRegisterHelper implements ViewTreeObserver.OnWindowAttachListener {
    public Object subscriber;

    public CardEventBusRegisterHelper(Object subscriber) {
        this.subscriber = subscriber;
        onWindowAttached();
    }

    @Override
    public void onWindowAttached() {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    @Override
    public void onWindowDetached() {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
