package com.tortalia.shafamovie.networkapi.tools;

/**
 * Both callbacks are invoked from DataGatherTimer's background Timer thread.
 */
public interface ITimeOutListener {
    /**
     * 采集超时
     * 每次触发采集时会触发该方法
     * 一般在该方法中执行具体的采集流程
     */
    void onTimeout();

    /**
     * 采集完成
     * 执行完成指定的次数后触发该方法
     */
    void onCompleted();
}
