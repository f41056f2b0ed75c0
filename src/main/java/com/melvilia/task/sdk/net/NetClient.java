/*
 * Downloads a file over HTTP off the main thread and posts every callback to the main thread. The
 * order is: onWaiting runs at once on the caller's thread, then onStarted and throttled onLoading
 * calls, then exactly one of onSuccess, onCancelled or onError, and last onFinished. Data is
 * written to saveFilePath + ".tmp" and renamed into place only after a full read. A failed or
 * cancelled transfer leaves the partial file for a later resume. The returned Cancelable is
 * checked before each connection and each chunk.
 */
package com.melvilia.task.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.melvilia.task.sdk.net.callback.Cancelable;
import com.melvilia.task.sdk.net.callback.CancelledException;
import com.melvilia.task.sdk.net.callback.CommonCallback;
import com.melvilia.task.sdk.net.callback.ProgressCallback;
import com.melvilia.task.sdk.net.error.HttpException;
import com.melvilia.task.sdk.net.request.RequestOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Downloads a file over HTTP on the request's executor and reports to the callback on the main thread.
 * With autoResume a partial file (saveFilePath + ".tmp") is continued with a Range request.
 */
public class NetClient {

    /**
     * Created lazily. Callers share one instance and its default executor.
     */
    private static NetClient instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Executor defaultExecutor;

    public static synchronized NetClient http() {
        if (instance == null) {
            instance = new NetClient();
        }
        return instance;
    }

    public Cancelable request(final RequestOptions options, final CommonCallback<File> callback) {
        final Call call = new Call();
        // Only callers that pass a ProgressCallback receive waiting, start and loading reports.
        final ProgressCallback<File> progress = callback instanceof ProgressCallback ? (ProgressCallback<File>) callback : null;
        if (progress != null) {
            progress.onWaiting();
        }
        Executor executor = options.executor;
        if (executor == null) {
            // The shared cached thread pool is created at most once, under the instance lock. It
            // is used only by requests that bring no executor of their own.
            synchronized (this) {
                if (defaultExecutor == null) {
                    defaultExecutor = Executors.newCachedThreadPool();
                }
                executor = defaultExecutor;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = download(options, call, progress);
                    // The main Handler runs posts in order, so progress posted during the download
                    // always arrives before the result.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file);
                        }
                    });
                } catch (final CancelledException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCancelled(e);
                        }
                    });
                } catch (final Throwable e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e, false);
                        }
                    });
                }
                // Posted after whichever outcome was posted, so onFinished is always the last
                // callback.
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished();
                    }
                });
            }
        });
        return call;
    }

    private File download(RequestOptions options, Call call, final ProgressCallback<File> progress) throws IOException {
        File file = new File(options.saveFilePath);
        File temp = new File(options.saveFilePath + ".tmp");
        // For example, a 300-byte temp file with autoResume gives done = 300, and each request
        // then asks for "bytes=300-".
        long done = options.autoResume && temp.exists() ? temp.length() : 0;
        String url = options.url;
        HttpURLConnection connection;
        for (int redirects = 0; ; redirects++) {
            call.check();
            connection = (HttpURLConnection) new URL(url).openConnection();
            // With a RedirectHandler set, 3xx answers come back to this loop instead of being
            // followed by HttpURLConnection.
            connection.setInstanceFollowRedirects(options.redirectHandler == null);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            // Redirects are followed at most 10 times. After that, or when the handler returns
            // null, the 3xx answer falls through to the error check below.
            String next = code / 100 == 3 && options.redirectHandler != null && redirects < 10
                    ? options.redirectHandler.getRedirectUrl(connection) : null;
            if (next == null) {
                break;
            }
            connection.disconnect();
            // The next address is requested with the same Range header.
            url = next;
        }
        int code = connection.getResponseCode();
        // Any status of 300 or above fails here, including a redirect that was not followed.
        if (code >= 300) {
            connection.disconnect();
            throw new HttpException(code, connection.getResponseMessage());
        }
        // A server that ignores the Range header answers 200 with the whole body. The download
        // then restarts from 0, and the temp file is overwritten instead of appended to.
        if (code != HttpURLConnection.HTTP_PARTIAL) {
            done = 0;
        }
        if (progress != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    progress.onStarted();
                }
            });
        }
        // Unknown length stays -1. Otherwise the total counts the resumed part: for example, done
        // 300 plus a Content-Length of 700 gives 1000.
        final long total = connection.getContentLengthLong() < 0 ? -1 : done + connection.getContentLengthLong();
        File dir = file.getParentFile();
        if (dir != null) {
            // The temp file lives in the same directory, so that directory must exist before it is
            // opened.
            dir.mkdirs();
        }
        // Appends only when the server confirmed a partial answer. Otherwise writing starts from
        // an empty file.
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp, done > 0)) {
            byte[] buffer = new byte[16 * 1024];
            long lastReport = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                call.check();
                out.write(buffer, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                // Reports at most every 100 ms, plus the chunk that reaches the total. The first
                // chunk always reports because lastReport starts at 0.
                if (progress != null && (now - lastReport >= 100 || done == total)) {
                    lastReport = now;
                    // The running count is copied into a final local, so the posted runnable
                    // reports the value from this moment.
                    final long current = done;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            progress.onLoading(total, current, false);
                        }
                    });
                }
            }
        } finally {
            // Disconnects on success, failure and cancel alike. The temp file is kept in every
            // case.
            connection.disconnect();
        }
        // The old file is deleted first because renameTo may fail when the target exists.
        if (file.exists()) {
            file.delete();
        }
        if (!temp.renameTo(file)) {
            throw new IOException("cannot move " + temp + " to " + file);
        }
        return file;
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }

    private static class Call implements Cancelable {

        /**
         * Marked volatile because cancel is called from another thread than the one running check.
         */
        private volatile boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        void check() {
            if (cancelled) {
                // An unchecked exception, so it passes through download's IOException signature
                // and reaches the onCancelled branch.
                throw new CancelledException("cancelled by user");
            }
        }
    }
}
