package com.ralralia.fantasymonster.football2011.tasks;

/**
 * Notified when a task has finished successfully.
 */
public interface TaskCallback {
    /**
     * Called on the UI thread, only after the task succeeded.
     */
    void onDone();
}
