/*
 * Acts as a lazily created, process-wide singleton that answers numbered requests through
 * Bridge.call. Requests 3 and 2 return the application context and the singleton itself, and
 * request 9 attaches an EventListener to the held lifecycle callbacks object. Requests 10 and 4 to
 * 8 go through a provider that must first be set with if__4; until then they return null.
 */
package com.bytedance.sdk.openadsdk.if_;

import android.app.Application;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.Caller;
import com.bykv.vk.openvk.api.proto.EventListener;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTAppContextHolder;

public final class z implements Bridge {

    private static volatile z if__3;

    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * other threads, and the lock is taken only while the field is still null.
     */
    public static z if__3() {
        if (if__3 == null) {
            synchronized (z.class) {
                if (if__3 == null) {
                    if__3 = new z();
                }
            }
        }
        return if__3;
    }

    private x x_3;
    private if_ z = new if_();

    private z() {
    }

    @Override
    public <T> T call(int funcId, ValueSet valueSet, Class<T> cls) {
        switch (funcId) {
            case 3:{
                return (T) TTAppContextHolder.getContext();
            }
            case 2: {
                return (T) if__3();
            }
            case 9:{
                // Only an EventListener at index 0 is used; any other value is ignored, and this
                // case falls through to the break and returns null.
                Object first = valueSet.objectValue(0,Object.class);
                if (first instanceof EventListener){
                    if__5((EventListener)first);
                }
            }
            break;
            case 10: {
                if (x_3 == null) {
                    return null;
                }
                // The int at index 0 of the value set selects which caller the provider returns.
                return (T) x_3.if__3(valueSet.intValue(0));
            }
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                if (x_3 != null) {
                    // All five ids go to the caller the provider gives for 4, with funcId passed
                    // on unchanged so that caller can tell them apart; null comes back when the
                    // provider or that caller is missing.
                    Caller caller = x_3.if__3(4);
                    if (caller!=null){
                       return caller.call(funcId,valueSet,cls);
                    }
                }
                break;
        }
        return null;
    }


    @Override
    public ValueSet values() {
        com.bykv.if_.if_.if_.if_.x builder = com.bykv.if_.if_.if_.if_.x.a();
        builder.e(10000, 5);
        ValueSet d = builder.k();
        return d;
    }

    public Application.ActivityLifecycleCallbacks x() {
        return z;
    }

    public void if__4(x provider) {
        this.x_3 = provider;
    }

    private void if__5(final EventListener listener) {
        // Maps the two callback methods to event ids 0 and 1, with no payload.
        z.if__4(new if_.if__2(){
            @Override
            public void if__3() {
                listener.onEvent(0,null);
            }

            @Override
            public void x() {
                listener.onEvent(1,null);
            }
        });
    }
}
