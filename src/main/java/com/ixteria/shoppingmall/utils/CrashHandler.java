/*
 * Installs itself as the process-wide uncaught-exception handler and keeps the previously
 * installed handler so it can chain to it. init() must run first; before it, context is null.
 */
package com.ixteria.shoppingmall.utils;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃日志: writes the stack trace of an uncaught exception to crash-<time>.txt through
 * SeekerFileWriter, then hands the exception on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();

    private Context context;

    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        // The millisecond timestamp gives each crash its own file name.
        new SeekerFileWriter(context).saveToFile("/crash-" + System.currentTimeMillis() + ".txt", trace.toString());
        // Chaining to the earlier handler keeps its normal crash behaviour, which for the platform
        // default ends the process.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
