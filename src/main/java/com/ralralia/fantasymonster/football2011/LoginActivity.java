/*
 * Builds one ProviderLoginView row per entry of FantasyMonster.teamProviders, expands only the
 * first and records each row in rowViews. The login button leads to doLogin, which saves every
 * row's credentials and then starts a LoginThread with a LoginHandler that holds the progress
 * dialog. Errors come back as managed dialogs 0 to 3. errorDetail must be set before dialog 2 or 3
 * is shown, because onPrepareDialog writes it into their message.
 */
package com.ralralia.fantasymonster.football2011;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One login block per team provider, and the button that logs in to all of them. Finishes with
 * RESULT_OK once teams are logged in.
 */
public class LoginActivity extends Activity {
    /// Provider named by dialogs 2 and 3.
    String errorDetail;
    /// Index in rowViews of the expanded block, -1 for none.
    int focusedIndex = -1;
    /// The ProviderLoginViews, in the order of FantasyMonster.teamProviders.
    List rowViews = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        LinearLayout rows = (LinearLayout) findViewById(R.id.login_rows);
        for (int i = 0; i < FantasyMonster.teamProviders.size(); i++) {
            // The last argument is true only for the first row, matching focusedIndex 0 below.
            ProviderLoginView row = new ProviderLoginView(this, i, FantasyMonster.teamProviders.get(i), i == 0);
            // The row's Integer tag is the same index the row has in rowViews and in
            // teamProviders.
            row.setTag(Integer.valueOf(i));
            row.setOnClickListener(new ProviderTabClickListener(this));
            rows.addView(row);
            rowViews.add(row);
        }
        // With no providers no row is expanded, and -1 records that none is focused.
        focusedIndex = rowViews.isEmpty() ? -1 : 0;
        ((Button) findViewById(R.id.login_button)).setOnClickListener(new LoginButtonListener(this));
    }

    /**
     * Saves every block's fields, then logs in to each provider on a LoginThread.
     */
    void doLogin() {
        // Every row saves before the thread starts, so all typed fields are stored by the time it
        // runs.
        for (Object row : rowViews) {
            ((ProviderLoginView) row).saveCredentials();
        }
        // Indeterminate, with no title. The dialog is handed to the LoginHandler rather than kept
        // in this activity.
        ProgressDialog dialog = ProgressDialog.show(this, null, getText(R.string.loading), true);
        new LoginThread(this, new LoginHandler(this, dialog)).start();
    }

    /**
     * Drops the teams of an earlier login. Runs on the login thread, so it touches no views.
     */
    void resetRows() {
        FantasyMonster.loggedInTeams.clear();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon);
        // Each id pairs a message with its own OK listener. Dialogs 2 and 3 start with an empty
        // message that onPrepareDialog fills in. Any other id returns null, so no dialog is shown
        // for it.
        switch (id) {
        case 0:
            return builder.setTitle(R.string.alert).setMessage(R.string.login_hint)
                    .setPositiveButton(R.string.alert_dialog_ok, new LoginDismissListener(this)).create();
        case 1:
            return builder.setTitle(R.string.error).setMessage(R.string.login_no_teams)
                    .setPositiveButton(R.string.alert_dialog_ok, new LoginFailedExitListener(this)).create();
        case 2:
            return builder.setTitle(R.string.error).setMessage("")
                    .setPositiveButton(R.string.alert_dialog_ok, new LoginRetryDismissListener(this)).create();
        case 3:
            return builder.setTitle(R.string.error).setMessage("")
                    .setPositiveButton(R.string.alert_dialog_ok, new LoginCancelListener(this)).create();
        default:
            return null;
        }
    }

    /**
     * Dialogs 2 and 3 are built once, so the provider is put into their message each time.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // With errorDetail X, dialog 2 reads X, a space, then the login_failed text. Dialog 3
        // reads the login_unreachable text, a space, then X.
        if (id == 2) {
            ((AlertDialog) dialog).setMessage(errorDetail + " " + getString(R.string.login_failed));
        } else if (id == 3) {
            ((AlertDialog) dialog).setMessage(getString(R.string.login_unreachable) + " " + errorDetail);
        }
    }
}
