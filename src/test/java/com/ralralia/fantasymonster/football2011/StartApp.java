/*
 * Runs the app end to end outside a test suite and shows where launch ends up. main starts
 * FantasySites from its data file and runs start through JUnitCore under AppRunner. start builds
 * SplashActivity, then each activity that the previous one started, until one starts nothing, and
 * reports that final screen as printed texts and a PNG file. NATIVE graphics mode makes the
 * drawing produce real pixels.
 */
package com.ralralia.fantasymonster.football2011;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import standin.FantasySites;

/**
 * Starts the stand-in of the fantasy sites, then the app as its host would: launches the launcher activity, runs the main looper, opens
 * each activity the app asks for, then prints the texts on screen and writes a screenshot.
 * Run with: mvn -q test-compile exec:exec
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) throws Exception {
        FantasySites.start(FantasySites.DATA_FILE);
        // Failure traces go to standard error, and the exit status is 0 only when the run
        // succeeds.
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity shown = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of looper time lets the splash screen's delayed start of the next activity
        // run, which StartTest also relies on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(shown).getNextStartedActivity();
        // The chain ends when an activity starts nothing during its setup and one looper idle.
        while (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity started = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(started).getNextStartedActivity();
            shown = started;
        }
        View screen = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size, and the file is written under target/,
        // relative to the working directory.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with all its children. Empty text prints the
        // hint in brackets: an empty field hinted Password prints [Password].
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
