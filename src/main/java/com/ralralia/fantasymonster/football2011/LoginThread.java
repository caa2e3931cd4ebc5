/*
 * Background worker that logs in to each provider in FantasyMonster.teamProviders in list order
 * and reports progress to a Handler, whose codes LoginHandler interprets. For each provider it
 * first sends code 3 with the provider prefix, then adds that provider's roster to
 * FantasyMonster.loggedInTeams. The first provider that yields no roster or throws stops the loop
 * with code 1 or code 2. Code 0 is sent only when every provider succeeds.
 */
package com.ralralia.fantasymonster.football2011;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.comm.TeamProvider;
import com.ralralia.fantasymonster.football2011.model.League;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

final class LoginThread extends Thread {
    private LoginActivity activity;
    private Handler handler;


    public LoginThread(LoginActivity activity,
										  Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // The activity's resetRows is called first, before any message is sent or any provider is
        // queried.
        activity.resetRows();
        Iterator it = FantasyMonster.teamProviders.iterator();
        while (it.hasNext()) {
            TeamProvider teamProvider = (TeamProvider) it.next();
            Bundle bundle = new Bundle();
            // The prefix travels in the bundle under the key TeamProvider, which LoginHandler
            // reads for the progress text and for errorDetail.
            bundle.putString("TeamProvider", teamProvider.getPrefix());
            try {
                // never taken; lets the IOException handler below compile
                if(false) throw new IOException();
                Message msg = handler.obtainMessage(3);
                msg.setData(bundle);
                handler.sendMessage(msg);

                // A null list marks a failed login. Teams from earlier providers have already been
                // added at that point.
                List teams = teamProvider.getRosterList();
                if (teams != null) {
                    FantasyMonster.loggedInTeams.addAll(teams);
                } else {
                    // Clears all shared login state, including teams from providers that succeeded
                    // earlier in this loop, before reporting code 1 and stopping.
                    FantasyMonster.loggedInTeams.clear();
                    FantasyMonster.clearCache();
                    FantasyMonster.setCurrentTeam((League) null);
                    msg = handler.obtainMessage(1);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    return;
                }
            } catch (IOException ex) {
                // A fresh bundle with the same prefix is built here. Code 2 makes LoginHandler
                // close the progress dialog and show dialog 3.
                Message msg = handler.obtainMessage(2);
                bundle = new Bundle();
                bundle.putString("TeamProvider", teamProvider.getPrefix());
                msg.setData(bundle);
                handler.sendMessage(msg);
                return;
            } catch (Throwable ex) {
                String errorMsg = "Unhandled exception LoginThread err: " + ex.getMessage();
                Log.e("FanMo", errorMsg, ex);
                FlurryAgent.onError("FanMo BUG!", errorMsg, null);    
                // Reported like a connection error, so the progress dialog is closed.
                Message msg = handler.obtainMessage(2);
                bundle = new Bundle();
                bundle.putString("TeamProvider", teamProvider.getPrefix());
                msg.setData(bundle);
                handler.sendMessage(msg);
                return;
            }
        }
        // Reached only when every provider returned a list. Code 0 carries no data, and an empty
        // provider list also ends here.
        handler.sendEmptyMessage(0);
    }
}
