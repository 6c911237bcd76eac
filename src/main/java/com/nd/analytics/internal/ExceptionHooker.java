/*
 * Captures uncaught exceptions. install swaps the thread default handler for HookHandler, which
 * first stores the stack trace as an ExceptionStack through NdBufferData and then passes the same
 * exception to the handler that was installed before. That earlier handler is restored as the
 * default before it runs and is cleared afterwards, so forwarding happens at most once per
 * install.
 */
package com.nd.analytics.internal;

import com.nd.analytics.internal.entity.ExceptionStack;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.Thread.UncaughtExceptionHandler;

public class ExceptionHooker {

    public final class HookHandler implements UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            recordCrash(ExceptionHooker.this, thread, ex);
            forwardCrash(ExceptionHooker.this, thread, ex);
        }
    }

    public UncaughtExceptionHandler defaultHandler;

    public UncaughtExceptionHandler hookHandler;

    public ExceptionHooker() {
        hookHandler = new HookHandler();
    }
    
    /**
     * If no earlier handler was recorded, because none existed or it was already forwarded, the
     * crash is only stored and never passed on.
     */
    public final void forwardToDefaultHandler(Thread thread, Throwable ex) {
        if (defaultHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
            defaultHandler.uncaughtException(thread, ex);
            defaultHandler = null;
        }
    }    

    public final void saveCrashLog(Thread thread, Throwable throwable) {
        String log = stackTraceOf(thread, throwable);
        ExceptionStack stack = new ExceptionStack();
        stack.log = log;
        if (stack.log == null) {
            stack.log = "";
        }
        stack.millis = System.currentTimeMillis();
        stack.versionName = PhoneProperty.getAppVersionName();
        
        NdBufferData.addException(stack);        
    }

    public void install() {
        // The guard keeps a second install from capturing HookHandler itself as the earlier
        // handler, which would make it forward to itself.
        if (defaultHandler == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(hookHandler);
        }
    }
    
    public static void recordCrash(ExceptionHooker instance, Thread thread, Throwable throwable) {
        instance.saveCrashLog(thread, throwable);
    }

    public static void forwardCrash(ExceptionHooker instance, Thread thread, Throwable throwable) {
        instance.forwardToDefaultHandler(thread, throwable);
    }
    
    public static String stackTraceOf(Thread thread, Throwable throwable) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(256);
        PrintStream printStream = new PrintStream(byteStream, false);
        // Prints into a growable in-memory buffer, so traces longer than the initial 256 bytes are
        // kept whole.
        throwable.printStackTrace(printStream);
        printStream.flush();
        printStream.close();
        return byteStream.toString();
    }

}
