// Stand-in for the Sohu news sign-in library: the outside app's key, id and redirect URL.
package com.sohu.newsclient.regist.auth;

public class ScenarioKey {
    final String key;
    final String id;
    final String redirectUrl;

    public ScenarioKey(String key, String id, String redirectUrl) {
        this.key = key;
        this.id = id;
        this.redirectUrl = redirectUrl;
    }
}
