package com.tortalia.shafamovie.classicaltopic;

//加载完毕监听器
public abstract interface LoadCompleteListener
{
    
    /**
     * 异步原件加载完毕通知
     */
    public abstract void onImageLoaded();
}
