package com.request.base.api.download.manager;

/**
 * Callbacks of one download, run through the manager's Handler (the main thread when none is
 * set).
 */
public interface DownloadTaskListener {

    /**
     * The download percent changed.
     */
    void updateProcess(DownloadTask task);

    /**
     * Not called: the manager has no pause and resume.
     */
    void resumedDownload(DownloadTask task);

    /**
     * The task was taken by the manager and waits for its thread.
     */
    void queuedTask(DownloadTask task);

    /**
     * The task's thread starts the connection.
     */
    void preDownload(DownloadTask task);

    /**
     * Not called: the manager has no pause and resume.
     */
    void pausedDownload(DownloadTask task);

    /**
     * The task failed or could not start. status: 1 timeout, 2 network error, 3 the file is
     * already there, 4 no space left, 5 I/O error or address unreachable, 6 file not found on
     * the server, 7 any other error.
     */
    void onError(int status, String reason);

    /**
     * Not called: a finished download is announced once, through finishDownload.
     */
    void finishProcess(DownloadTask task);

    /**
     * The whole file is at task.getFilePath().
     */
    void finishDownload(DownloadTask task);

    /**
     * The task failed; onError follows with the status.
     */
    void errorDownload(DownloadTask task, Throwable error);

    /**
     * The task was removed by DownloadManager.delete, with its file.
     */
    void deletedDownload(DownloadTask task);
}
