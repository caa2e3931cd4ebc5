/*
 * Base for tasks that hold a modal, indeterminate progress dialog with a given message from
 * onPreExecute until onPostExecute. Subclasses put failure text in errorMessage, and cancelled
 * tasks close the dialog through the same onPostExecute path.
 */
package com.ralralia.fantasymonster.football2011.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

abstract public class ProgressDialogTask extends AsyncTask {

    protected String errorMessage = null;
    private Context context = null;
    private String message = null;
    private ProgressDialog progressDialog = null;

    public ProgressDialogTask(Context context, String message) {
        // Both are required because onPreExecute shows the dialog with them.
        if (context == null || message == null) {
            throw new IllegalArgumentException("Cannot start a " + this.getClass().getSimpleName()
                    + " without a context and progress message.");
        }

        this.context = context;
        this.message = message;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", message, true);
    }

    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Dismissed after the superclass call, on both the success and the cancelled path.
        progressDialog.dismiss();
    }

    /**
     * A task that cancels itself on failure still ends in onPostExecute, which closes the dialog
     * and shows the failure.
     */
    protected void onCancelled(Object result) {
        onPostExecute(result);
    }

}
