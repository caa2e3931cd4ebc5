/*
 * Implementations receive the dispatched event's name, so one listener can serve several events.
 */
package com.ralralia.util.event;

/**
 * Receives the events it was registered for with EventBus.
 */
public interface KeyListener {

    void onEvent(String eventName);
}
