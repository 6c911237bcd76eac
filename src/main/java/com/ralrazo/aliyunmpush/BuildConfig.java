package com.ralrazo.aliyunmpush;

public final class BuildConfig {
}
