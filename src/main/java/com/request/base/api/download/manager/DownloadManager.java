package com.request.base.api.download.manager;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs download tasks, each on its own background thread, and hands their callbacks to the
 * Handler (the main thread when none is set). A task stays listed until it finishes, fails or is
 * deleted.
 */
public class DownloadManager {
    private final Handler mMainHandler;
    private Handler mHandler;
    private final List<DownloadTask> mTasks = new ArrayList<DownloadTask>();

    public DownloadManager(Context context, Handler handler) {
        mMainHandler = new Handler(context.getMainLooper());
        mHandler = handler;
    }

    /**
     * Later callbacks run on this handler's thread; null means the main thread.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Starts the task. A file already at the task's path is reported as onError status 3 and
     * nothing is downloaded; a task for a URL that is already running is ignored.
     */
    public void addTask(final DownloadTask task) {
        if (new File(task.getFilePath()).exists()) {
            post(new Runnable() {
                @Override
                public void run() {
                    task.getListener().onError(DownloadTask.ERROR_FILE_EXISTS,
                            "file already exists: " + task.getFilePath());
                }
            });
            return;
        }
        synchronized (this) {
            for (DownloadTask t : mTasks) {
                if (t.getUrl().equals(task.getUrl())) {
                    return;
                }
            }
            mTasks.add(task);
        }
        post(new Runnable() {
            @Override
            public void run() {
                task.getListener().queuedTask(task);
            }
        });
        Thread thread = new Thread(task, "download-" + task.getFileName());
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Stops every listed task for url and deletes its file, partial or whole; each then gets
     * deletedDownload.
     */
    public void delete(String url) {
        final List<DownloadTask> deleted = new ArrayList<DownloadTask>();
        synchronized (this) {
            Iterator<DownloadTask> it = mTasks.iterator();
            while (it.hasNext()) {
                DownloadTask task = it.next();
                if (task.getUrl().equals(url)) {
                    it.remove();
                    task.cancel();
                    task.getPartFile().delete();
                    new File(task.getFilePath()).delete();
                    deleted.add(task);
                }
            }
        }
        for (final DownloadTask task : deleted) {
            post(new Runnable() {
                @Override
                public void run() {
                    task.getListener().deletedDownload(task);
                }
            });
        }
    }

    /**
     * Stops the task if it still runs and forgets it, leaving its file in place.
     */
    public synchronized void deleteWithoutFile(DownloadTask task) {
        mTasks.remove(task);
        task.cancel();
    }

    /**
     * True when no task is running.
     */
    public synchronized boolean isDownloadTaskEmpty() {
        return mTasks.isEmpty();
    }

    /**
     * Moves a fully written task's file into place and forgets the task. False when the task was
     * deleted meanwhile; its partial file is then removed.
     */
    synchronized boolean complete(DownloadTask task) throws IOException {
        if (!mTasks.contains(task)) {
            task.getPartFile().delete();
            return false;
        }
        File target = new File(task.getFilePath());
        target.delete();
        if (!task.getPartFile().renameTo(target)) {
            throw new IOException("cannot move the download to " + target);
        }
        mTasks.remove(task);
        return true;
    }

    /**
     * Forgets a failed task. False when it was deleted already.
     */
    synchronized boolean drop(DownloadTask task) {
        return mTasks.remove(task);
    }

    void post(Runnable r) {
        Handler handler = mHandler;
        (handler != null ? handler : mMainHandler).post(r);
    }
}
