// Stand-in for the commonlibs AsyncHttpTask: an AsyncTask-like base; doInBackground runs on a shared pool, results are posted to the main looper.
package com.anzewei.commonlibs.net;

import android.os.Handler;
import android.os.Looper;

import com.anzewei.commonlibs.net.client.ClientRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncHttpTask {
    public static class Result {
        public int code;
        public Object result;
    }

    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "AsyncHttpTask");
        t.setDaemon(true);
        return t;
    });

    private Object[] mParams;
    private volatile boolean mCancelled;

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    protected void onProgressUpdate(Integer... values) {
    }

    protected abstract Result doInBackground(Object... params);

    protected ClientRequest getHttpRequestBase() {
        return null;
    }

    public Object[] getParams() {
        return mParams;
    }

    public AsyncHttpTask execute(Object... params) {
        mParams = params;
        onPreExecute();
        POOL.execute(() -> {
            Result r = null;
            try {
                if (!mCancelled) r = doInBackground(mParams);
            } catch (Throwable e) {
                e.printStackTrace();
                r = new Result();
                r.code = -1;
                r.result = String.valueOf(e);
            }
            final Result result = r != null ? r : new Result();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mCancelled) onCancelled();
                else onPostExecute(result);
            });
        });
        return this;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled = true;
        return true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }
}
