// Stand-in for the Kuaishou ad/content SDK: loads pages for a placement; nothing is served, so every page is empty.
package com.kwad.sdk.api;

public class KsLoadManager {
    public KsContentPage loadContentPage(KsScene scene) {
        // The scene is ignored and a new empty page is returned on every call.
        return new KsContentPage();
    }
}
