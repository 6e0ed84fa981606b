/*
 * Downloads one URL on the thread DownloadManager starts for it and reports every step through the
 * manager's post. The run method checks the HTTP status, the folder and the free space, then
 * copies the body into the part file and updates the percent as it goes. It then checks the length
 * and asks the manager to complete the task, which renames the part file. Each failure goes
 * through fail, which reports only while the manager still lists the task. Deleting a task
 * therefore silences it, and its cancel flag stops the copy between reads.
 */
package com.request.base.api.download.manager;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * One HTTP download of url into path + fileName. The bytes go to a ".part" file beside it, which
 * is renamed once complete, so the final file only ever exists whole.
 */
public class DownloadTask implements Runnable {
    /**
     * The connect timeout bounds the connection setup, and the read timeout bounds each blocking
     * read on its own, not the whole download.
     */
    private static final int CONNECT_TIMEOUT_MS = 15 * 1000;
    private static final int READ_TIMEOUT_MS = 30 * 1000;

    /**
     * Status codes handed to onError, numbered as in DownloadTaskListener.onError; status 3 is
     * raised only by DownloadManager.addTask, never by this class.
     */
    static final int ERROR_TIMEOUT = 1;
    static final int ERROR_NETWORK = 2;
    static final int ERROR_FILE_EXISTS = 3;
    static final int ERROR_NO_SPACE = 4;
    static final int ERROR_IO = 5;
    static final int ERROR_NOT_FOUND = 6;
    static final int ERROR_OTHER = 7;

    private final DownloadManager mManager;
    private final String mUrlString;
    private final URL mUrl;
    private final String mFileName;
    private final String mPath;
    private final DownloadTaskListener mListener;
    /**
     * Volatile because the download thread writes it while other threads read it through
     * getDownloadPercent.
     */
    private volatile int mPercent;
    /**
     * Set from the manager's thread through cancel and read by the download thread before each
     * read; volatile so that thread sees the change.
     */
    private volatile boolean mCancelled;

    public DownloadTask(Context context, DownloadManager manager, String url, String fileName,
            String path, DownloadTaskListener listener) throws MalformedURLException {
        mManager = manager;
        mUrlString = url;
        // The URL is parsed here, so a malformed one throws before the task can be queued.
        mUrl = new URL(url);
        mFileName = fileName;
        mPath = path;
        mListener = listener;
    }

    public String getFilePath() {
        // Joined without a separator, so path must end with one, for example "/sdcard/dl/" +
        // "a.apk".
        return mPath + mFileName;
    }

    public String getPath() {
        return mPath;
    }

    public String getFileName() {
        return mFileName;
    }

    /**
     * 0 to 100. Stays 0 while the server gives no length, and is 100 once finished.
     */
    public int getDownloadPercent() {
        return mPercent;
    }

    String getUrl() {
        return mUrlString;
    }

    DownloadTaskListener getListener() {
        return mListener;
    }

    File getPartFile() {
        return new File(getFilePath() + ".part");
    }

    void cancel() {
        mCancelled = true;
    }

    @Override
    public void run() {
        // Posted before connecting, ahead of every other callback this run posts.
        mManager.post(new Runnable() {
            @Override
            public void run() {
                mListener.preDownload(DownloadTask.this);
            }
        });
        File part = getPartFile();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) mUrl.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            // This call connects and sends the request; a timeout here surfaces as
            // SocketTimeoutException and is caught below.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                fail(ERROR_NOT_FOUND, new IOException("not found: " + mUrlString));
                return;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                fail(ERROR_OTHER, new IOException("HTTP " + code + ": " + mUrlString));
                return;
            }
            // The content length is -1 when the server gives none; total is then not positive,
            // which skips the space check, the percent updates and the length check.
            long total = conn.getContentLength();
            File folder = part.getAbsoluteFile().getParentFile();
            if (!folder.isDirectory() && !folder.mkdirs()) {
                fail(ERROR_IO, new IOException("cannot create " + folder));
                return;
            }
            if (total > 0 && folder.getUsableSpace() < total) {
                fail(ERROR_NO_SPACE, new IOException("no space for " + total + " bytes in " + folder));
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            long done = 0;
            try {
                byte[] buffer = new byte[8192];
                int n;
                // Cancelling takes effect only between reads, so a read that is blocked can still
                // wait up to the read timeout.
                while (!mCancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // The product is computed as a long so large files do not overflow; for
                        // example, 150 of 200 bytes gives 75. Values of 100 are held back until
                        // the rename succeeds.
                        int percent = (int) (done * 100 / total);
                        if (percent != mPercent && percent < 100) {
                            mPercent = percent;
                            postProgress();
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A cancelled task has already been removed from the manager by whoever cancelled it,
            // so nothing is reported here.
            if (mCancelled) {
                return;
            }
            // A body shorter than the announced length counts as a network failure, for example
            // 150 of 200 bytes.
            if (total > 0 && done != total) {
                fail(ERROR_NETWORK, new IOException("got " + done + " of " + total + " bytes: " + mUrlString));
                return;
            }
            // This is false when the task was deleted after the copy ended; no finish callback is
            // sent then.
            if (mManager.complete(this)) {
                mPercent = 100;
                postProgress();
                mManager.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.finishDownload(DownloadTask.this);
                    }
                });
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is an IOException, so this branch has to come before the
            // IOException one.
            fail(ERROR_TIMEOUT, e);
        } catch (UnknownHostException e) {
            fail(ERROR_NETWORK, e);
        } catch (ConnectException e) {
            // ConnectException and NoRouteToHostException extend SocketException, so they are
            // caught before it and map to status 5 rather than 2.
            fail(ERROR_IO, e);
        } catch (NoRouteToHostException e) {
            fail(ERROR_IO, e);
        } catch (SocketException e) {
            fail(ERROR_NETWORK, e);
        } catch (IOException e) {
            // A full disk has no exception type of its own, so the message text is checked; a null
            // message becomes "null". A failed rename in complete also lands here and gives status
            // 5.
            String msg = String.valueOf(e.getMessage());
            fail(msg.contains("ENOSPC") || msg.contains("No space") ? ERROR_NO_SPACE : ERROR_IO, e);
        } catch (RuntimeException e) {
            fail(ERROR_OTHER, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postProgress() {
        mManager.post(new Runnable() {
            @Override
            public void run() {
                mListener.updateProcess(DownloadTask.this);
            }
        });
    }

    /**
     * Drops the task and its partial file, then reports errorDownload and onError. A task that
     * was already deleted reports nothing.
     */
    private void fail(final int status, final Throwable error) {
        // False when delete or deleteWithoutFile has already removed the task.
        if (!mManager.drop(this)) {
            return;
        }
        getPartFile().delete();
        mManager.post(new Runnable() {
            @Override
            public void run() {
                mListener.errorDownload(DownloadTask.this, error);
                mListener.onError(status, error.toString());
            }
        });
    }
}
