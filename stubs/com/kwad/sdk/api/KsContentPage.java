// Stand-in for the Kuaishou ad/content SDK: a content page with no fill, shown as an empty fragment.
package com.kwad.sdk.api;

import android.support.v4.app.Fragment;

public class KsContentPage {
    /**
     * An empty support Fragment with no view, where the real SDK's page shows its video feed.
     */
    private final Fragment fragment = new Fragment();

    public Fragment getFragment() {
        return fragment;
    }
}
