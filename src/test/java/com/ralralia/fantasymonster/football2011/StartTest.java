/*
 * Checks the launch path: SplashActivity starts FantasyMonster after a delay, the tab host asks
 * for LoginActivity for a result, and the login screen has a row for each of the two providers
 * plus a Login button.
 */
package com.ralralia.fantasymonster.football2011;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheLoginScreenWithBothProviders() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen starts the tab host only after its delay, so two seconds of looper
        // time must pass first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(FantasyMonster.class.getName(), main.getComponent().getClassName());

        FantasyMonster tabs = Robolectric.buildActivity(FantasyMonster.class, main).setup().get();
        Intent login = shadowOf((Activity) tabs).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals(2, activity.rowViews.size());
        assertNotNull(activity.findViewById(R.id.login_button));
        int fields = 0;
        // A row counts when it has at least one focusable view in the downward direction, so both
        // rows must offer an input.
        for (Object row : activity.rowViews) {
            fields += ((ProviderLoginView) row).getFocusables(android.view.View.FOCUS_DOWN).size() > 0 ? 1 : 0;
        }
        assertEquals(2, fields);
    }
}
