// Stand-in for the MobSDK: the privacy policy text.
package com.mob;

public class PrivacyPolicy {
    private String content;

    public String getContent() {
        // Nothing assigns content, so this always returns null, unlike the library, which fills it
        // from the policy it fetches.
        return content;
    }

    public interface OnPolicyListener {
        void onComplete(PrivacyPolicy policy);

        void onFailure(Throwable t);
    }
}
