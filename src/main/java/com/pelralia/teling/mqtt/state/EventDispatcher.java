/*
 * Process-wide event bus. getInstance lazily creates the single dispatcher under a class lock, and
 * listeners register through addListener. dispatch hands each event to every registered listener
 * synchronously on the calling thread, in registration order, while holding the listeners lock. It
 * then posts a task to the main looper that passes the event to the last entry in
 * pendingListeners, but only while the dispatching flag is true.
 */
package com.pelralia.teling.mqtt.state;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelralia.teling.mqtt.event.Event;
import com.pelralia.teling.mqtt.event.EventListener;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {

    private static final String TAG = "EventDispatcher";

    private Handler mainHandler;
    private boolean dispatching;
    private final List<EventListener> listeners;
    private final List<EventListener> pendingListeners;
    private static EventDispatcher instance;

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    private EventDispatcher() {
        dispatching = false;
        mainHandler = new Handler(Looper.getMainLooper());
        pendingListeners = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    /**
     * Rejects a listener that equals one already present and returns false, so a listener
     * registered twice still receives each event once.
     */
    public boolean addListener(EventListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                return false;
            }
            listeners.add(listener);
            return true;
        }
    }

    public void removeListener(EventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Listeners run inside the synchronized block, so an add or remove from another thread waits
     * until the whole round has finished.
     */
    public void dispatch(final Event event) {
        Log.i(TAG, event.toString() + "------" + listeners.size());
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onEvent(event);
            }
        }

        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (pendingListeners) {
                    if (!dispatching)
                        return;
                    int n = pendingListeners.size();
                    if (n > 0) {
                        EventListener listener = pendingListeners.get(n - 1);
                        listener.onEvent(event);
                    }
                }
            }
        });
    }
}
