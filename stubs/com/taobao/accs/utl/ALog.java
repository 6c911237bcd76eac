// Stand-in for the Taobao ACCS log switch: keeps the chosen level.
package com.taobao.accs.utl;

public class ALog {
    public enum Level { V, D, I, W, E }

    private static Level level = Level.E;

    public static void setLogLevel(Level l) {
        level = l;
    }
}
