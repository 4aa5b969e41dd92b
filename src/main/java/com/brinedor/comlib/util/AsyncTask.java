/*
 * A minimal task runner. execute calls the pre-hook on the calling thread, queues the work on one
 * executor shared by every instance, and hands the result back through a Handler bound to the main
 * looper.
 */
package com.brinedor.comlib.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The android.os.AsyncTask flow: onPreExecute on the caller's thread, doInBackground on one shared
 * worker thread (tasks run one after another, in order), onPostExecute on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    /**
     * This executor is shared by all instances and subclasses, so a long doInBackground delays
     * every task queued after it. Daemon threads do not keep the process alive.
     */
    private static final Executor SERIAL = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AsyncTask");
            t.setDaemon(true);
            return t;
        }
    });

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        final Handler main = new Handler(Looper.getMainLooper());
        SERIAL.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the exception leaves this runnable and onPostExecute
                // is never posted.
                final Result result = doInBackground(params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        // Returns at once, before the work has run, so the result is only available in
        // onPostExecute.
        return this;
    }
}
