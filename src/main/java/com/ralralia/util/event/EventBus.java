/*
 * Static publish and subscribe keyed by event name. register and unregister change a shared map
 * under the class lock. dispatch always delivers on the main looper, reposting itself when called
 * from another thread, and runs listeners outside the lock.
 */
package com.ralralia.util.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Hands named events to the listeners registered for them, on the main thread.
 */
public final class EventBus {

    /**
     * LinkedHashSet values keep registration order, and dispatch calls listeners in that order.
     */
    private static final Map<String, Set<KeyListener>> listeners = new HashMap<String, Set<KeyListener>>();

    private EventBus() {
    }

    /**
     * Registering the same listener again for an event has no further effect.
     */
    public static synchronized void register(String eventName, KeyListener listener) {
        Set<KeyListener> set = listeners.get(eventName);
        if (set == null) {
            set = new LinkedHashSet<KeyListener>();
            listeners.put(eventName, set);
        }
        set.add(listener);
    }

    public static synchronized void unregister(String eventName, KeyListener listener) {
        Set<KeyListener> set = listeners.get(eventName);
        if (set != null) {
            // The set for the event stays in the map even when it becomes empty.
            set.remove(listener);
        }
    }

    /**
     * Calls onEvent of every listener of eventName on the main thread; from another thread the
     * call is posted there.
     */
    public static void dispatch(final String eventName) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    // The repost runs dispatch again on the main thread, where it now takes the
                    // delivery branch.
                    dispatch(eventName);
                }
            });
            return;
        }
        ArrayList<KeyListener> copy;
        synchronized (EventBus.class) {
            Set<KeyListener> set = listeners.get(eventName);
            // The snapshot lets listeners register or unregister during delivery without changing
            // the loop. A change made then takes effect from the next dispatch.
            copy = set == null ? new ArrayList<KeyListener>() : new ArrayList<KeyListener>(set);
        }
        for (KeyListener listener : copy) {
            listener.onEvent(eventName);
        }
    }
}
