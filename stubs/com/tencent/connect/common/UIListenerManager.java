// Stand-in for the QQ connect SDK: listeners waiting on a request code (getInstance() the instance, getListnerWithRequestCode(code) drops one).
package com.tencent.connect.common;

import com.tencent.tauth.IUiListener;

import java.util.HashMap;
import java.util.Map;

public class UIListenerManager {
    private static final UIListenerManager instance = new UIListenerManager();
    private final Map<Integer, IUiListener> listeners = new HashMap<>();

    public static UIListenerManager getInstance() {
        return instance;
    }

    public synchronized void setListenerWithRequestcode(int requestCode, IUiListener listener) {
        listeners.put(requestCode, listener);
    }

    public synchronized IUiListener getListnerWithRequestCode(int requestCode) {
        return listeners.remove(requestCode);
    }
}
