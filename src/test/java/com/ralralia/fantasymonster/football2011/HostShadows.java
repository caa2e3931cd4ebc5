/*
 * Robolectric shadows that let the framework's real tab code run for the app's tabs. The empty
 * TabHost and TabSpec shadows add no behaviour of their own. RealParent gives activities started
 * inside a tab their real parent and passes a finishing child on to it, and the ActivityGroup and
 * TabActivity shadows inherit that. NoSdkSandbox answers the SDK sandbox check the same way for
 * every intent.
 */
package com.ralralia.fantasymonster.football2011;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part that Robolectric lacks for the app's tabs: its own TabHost, TabSpec, ActivityGroup
 * and TabActivity shadows only record the tabs, so these let the framework's real ones run; activities started
 * inside a tab (LocalActivityManager) need their real parent, and an answer its package manager can't give.
 */
public final class HostShadows {

    private HostShadows() {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** An activity inside a tab or a group has the activity that started it as its parent. */
    @Implements(Activity.class)
    public static class RealParent extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        @Override
        protected Activity getParent() {
            // Reads mParent directly; it is null for an activity with no parent, so finish below
            // notifies a parent only when one is set.
            return ReflectionHelpers.getField(activity, "mParent");
        }

        /** As on a device, a child activity that finishes asks its parent to close it. */
        @Implementation
        @Override
        protected void finish() {
            // first is taken before super.finish marks the activity finishing, so repeated finish
            // calls notify the parent only once.
            boolean first = !activity.isFinishing();
            super.finish();
            if (first && getParent() != null) {
                getParent().finishFromChild(activity);
            }
        }
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends RealParent {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    /** None of the app's intents is for the SDK sandbox. */
    @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class NoSdkSandbox {

        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Always false, so every intent takes the ordinary activity path.
            return false;
        }
    }
}
