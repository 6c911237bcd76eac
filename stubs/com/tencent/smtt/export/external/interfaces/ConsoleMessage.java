// Stand-in for the Tencent X5 web view SDK (ConsoleMessage), handed on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {
    enum MessageLevel { TIP, LOG, WARNING, ERROR, DEBUG }

    String message();

    String sourceId();

    int lineNumber();

    MessageLevel messageLevel();
}
