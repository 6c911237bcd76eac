package com.ralrazo.utils;

/**
 * Carries one error report; run passes the three fields unchanged to reportError.
 */
public final class CrashTool$1 implements Runnable {
    public int errorType;
    public String errorInfo;
    public String extraInfo;

    @Override
    public void run() {
        CrashTool.reportError(this.errorType, this.errorInfo, this.extraInfo);
    }
}
