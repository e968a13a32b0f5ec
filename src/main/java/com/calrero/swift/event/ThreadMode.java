package com.calrero.swift.event;

/**
 * 定义事件执行线程模式
 */
public enum ThreadMode {
    /**
     * Subscriber will be called in the same thread, which is posting the event.
     * 默认:调用和处理是在同一个线程中的，即发类型的线程执行。
     */
    PostThread,

    /**
     * Subscriber will be called in Android's main thread (sometimes referred to as UI thread).
     * 主线程操作
     */
    MainThread,

    /**
     * Subscriber will be called in a background thread. If posting thread is not the main thread, subscriber methods
     * will be called directly in the posting thread. If the posting thread is the main thread, EventBus uses a single
     * background thread, that will deliver all its events sequentially. Subscribers using this mode should try to
     * return quickly to avoid blocking the background thread.
     */
    BackgroundThread,

    /**
     * Subscriber will be called in a separate thread. This is always independent from the posting thread and the
     * main thread. Posting events never wait for subscriber methods using this mode. Subscriber methods should
     * use this mode if their execution might take some time, e.g. for network access. Avoid triggering a large number
     * of long running asynchronous subscriber methods at the same time to limit the number of concurrent threads.
     */
    Async
}
