package com.dalneno.audioxm;

public final class BuildConfig {
}
