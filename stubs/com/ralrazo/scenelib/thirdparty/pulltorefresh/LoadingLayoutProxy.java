// Stand-in for the vendored pull-to-refresh library (com.ralrazo.scenelib.thirdparty.pulltorefresh): sets labels on header and footer at once.
package com.ralrazo.scenelib.thirdparty.pulltorefresh;

import com.ralrazo.scenelib.thirdparty.pulltorefresh.internal.LoadingLayout;

public class LoadingLayoutProxy {
    private final LoadingLayout[] layouts;

    LoadingLayoutProxy(LoadingLayout... layouts) {
        this.layouts = layouts;
    }

    public void setPullLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setPullLabel(label);
            layout.reset();
        }
    }

    public void setReleaseLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setReleaseLabel(label);
        }
    }

    public void setRefreshingLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setRefreshingLabel(label);
        }
    }
}
