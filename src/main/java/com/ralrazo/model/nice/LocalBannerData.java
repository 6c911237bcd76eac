/*
 * Carries the image and target URLs for LocalBannerCard. Both constructors tag the data with card
 * type 199001, the two-argument one by chaining to the no-argument one.
 */
package com.ralrazo.model.nice;

import com.ralrazo.card.BaseCardData;

public class LocalBannerData extends BaseCardData {
    public String imageUrl;
    public String targetUrl;

    public LocalBannerData(String imageUrl, String targetUrl) {
        this();
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
    }

    public LocalBannerData() {
        this.type = 199001;
    }
}
