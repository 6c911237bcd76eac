package com.ralrazo.push;

public final class BuildConfig {
}
