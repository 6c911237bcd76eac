package com.dalneno.theme;

public final class BuildConfig {
}
