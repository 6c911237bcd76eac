package com.dalneno.hlrl.voice;

public final class R {

    private R() {
    }
}
