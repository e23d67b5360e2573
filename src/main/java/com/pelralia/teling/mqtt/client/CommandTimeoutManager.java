package com.pelralia.teling.mqtt.client;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 命令超时管理器：按 key 注册一次性的超时回调，到时后调用回调；
 * 在超时之前可以按 key 取消，取消后不再调用回调。
 */
public class CommandTimeoutManager {

    /**
     * 存放命令命令Timers 的 Handler 回调线程
     */
    private static final String HANDLER_THREAD_NAME = CommandTimeoutManager.class.getCanonicalName() + ".HANDLER_THREAD_NAME";

    /**
     * wifi命令管理器
     */
    public final static String WIFI_COMMAND_CONCERNED = CommandTimeoutManager.class.getCanonicalName() + ".WIFI_COMMAND_CONCERNED";

    /**
     * 服务器命令管理器
     */
    public final static String SERVER_COMMAND_CONCERNED = CommandTimeoutManager.class.getCanonicalName() + ".SERVER_COMMAND_CONCERNED";

    /**
     * One manager per name, created lazily under the class lock and never removed; each has its
     * own HandlerThread.
     */
    private static Map<String, CommandTimeoutManager> instances = new HashMap<String, CommandTimeoutManager>();

    private final Handler handler;
    private final String name;
    private final Map<String, TimeoutCallback> callbacks;
    private final Map<String, Runnable> pendingTasks;

    /**
     * 私有化构造方法
     *
     * @param name
     */
    private CommandTimeoutManager(String name) {
        // 启动 HandlerThread, 获取HandlerThread的Looper对象并传递给Handler对象，他们就是同一个线程了
        HandlerThread handlerThread = new HandlerThread(HANDLER_THREAD_NAME);
        // The thread must be started before getLooper, which returns null for a thread that is not
        // running.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        this.name = name;
        this.callbacks = new HashMap<String, TimeoutCallback>();
        this.pendingTasks = new HashMap<String, Runnable>();
    }

    public synchronized static CommandTimeoutManager getInstance(String name) {
        CommandTimeoutManager manager = instances.get(name);
        if (manager == null) {
            manager = new CommandTimeoutManager(name);
            instances.put(name, manager);
        }
        return manager;
    }

    /**
     * 注册超时回调，并在指定时间后执行
     *
     * @param key
     * @param timeoutMillis
     * @param callback
     */
    synchronized void register(final String key, long timeoutMillis, TimeoutCallback callback) {
        if (callback == null) {
            return;
        }
        // Registering an existing key replaces its stored callback and its pending timeout.
        callbacks.put(key, callback);
        Runnable earlier = pendingTasks.remove(key);
        if (earlier != null) {
            handler.removeCallbacks(earlier);
        }
        scheduleTimeout(key, timeoutMillis);
    }


    /**
     * 添加一个任务到 Handler 中，并定时执行
     *
     * @param key
     * @param timeoutMillis
     */
    private void scheduleTimeout(final String key, long timeoutMillis) {
        // A timeout of zero or less stores the callback without scheduling it, so it never fires;
        // only cancel removes it.
        if (timeoutMillis <= 0) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                TimeoutCallback cb;
                synchronized (CommandTimeoutManager.this) {
                    // A task that a new registration replaced while it ran leaves the key alone.
                    if (pendingTasks.get(key) != this) {
                        return;
                    }
                    // 执行后移除任务防止对象无法回收，造成内存泄漏
                    pendingTasks.remove(key);
                    cb = callbacks.remove(key);
                }
                if (cb != null) {
                    // Runs on this manager's handler thread, not the caller's.
                    cb.onTimeout();
                }
            }
        };
        pendingTasks.put(key, task);
        handler.postDelayed(task, timeoutMillis);
    }

    /**
     * 移除指定的任务，不会调用超时回调
     *
     * @param key
     */
    public synchronized void cancel(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // A key with no stored callback, including one that already fired, is ignored.
        TimeoutCallback cb = callbacks.get(key);
        if (cb == null) {
            return;
        }
        callbacks.remove(key);
        Runnable task = pendingTasks.remove(key);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * 超时回调接口
     */
    public interface TimeoutCallback {
        void onTimeout();
    }

}
