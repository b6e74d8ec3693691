/*
 * Drives IntroActivity under Robolectric, checking when it opens MainActivity, how its consent
 * dialogs react and how it looks up a companion app. launch() starts the activity through the
 * package's launcher intent and records the uptime that idleUntil() measures from. press() resets
 * that reference at each click, so delays are checked from the last user action. With "perm"
 * seeded to "no" the consent dialogs appear; without it no dialog is shown.
 */
package com.evdatra.home;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    /**
     * Uses the same application preferences as the activity, so tests seed "perm" before launch()
     * and read back what the consent flow stored.
     */
    private final SharedVar sharedVar = new SharedVar(RuntimeEnvironment.getApplication());
    /**
     * Uptime reference for idleUntil(), set by launch() and moved forward by press().
     */
    private long start;

    private IntroActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evdatra.home");
        // Ensures tests start from the package's real entry point rather than an arbitrary
        // activity.
        assertEquals(IntroActivity.class.getName(), launcher.getComponent().getClassName());
        // Taken before setup() so the intro delay counts from the moment the activity is created.
        start = SystemClock.uptimeMillis();
        return Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
    }

    private void idleUntil(long millis) {
        // Idles only the remaining gap so the clock lands at start + millis; e.g. start 100, now
        // 150 and millis 2000 idle 1950 ms, reaching 2100.
        shadowOf(getMainLooper()).idleFor(start + millis - SystemClock.uptimeMillis(), MILLISECONDS);
    }

    /** Checks that Back leaves the dialog open, then presses the button and returns its label. */
    private String press(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // Resets the reference so later idleUntil() calls measure from this click rather than from
        // launch.
        start = SystemClock.uptimeMillis();
        dialog.getButton(which).performClick();
        // Runs the tasks the click posted so the dismissal has taken effect before it is checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return dialog.getButton(which).getText().toString();
    }

    private void assertMainOpensAt2000(IntroActivity intro) {
        // Checks both sides of the boundary: nothing is started at 1999 ms, and MainActivity is
        // started at exactly 2000 ms.
        idleUntil(1999);
        assertNull(shadowOf(intro).getNextStartedActivity());
        idleUntil(2000);
        Intent started = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // Sets up the started intent to confirm MainActivity can actually be created from it.
        Robolectric.buildActivity(MainActivity.class, started).setup();
    }

    @Test
    public void launchShowsIntroThenOpensMain() {
        IntroActivity intro = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertMainOpensAt2000(intro);
    }

    @Test
    public void backDuringIntroOpensNothing() {
        // Built without the launcher intent, so start is unused and the raw idleFor below measures
        // from now.
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        intro.get().onBackPressed();
        // Destroying before the 2000 ms delay and then idling past it shows that no pending start
        // fires after Back.
        intro.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(3000, MILLISECONDS);
        assertNull(shadowOf(intro.get()).getNextStartedActivity());
    }

    @Test
    public void consentAgreedStoresYesAndOpensMain() {
        sharedVar.add("perm", "no");
        IntroActivity intro = launch();
        // The first dialog's positive button leads to a second dialog whose positive button
        // agrees.
        assertEquals("다음", press(BUTTON_POSITIVE));
        assertEquals("동의", press(BUTTON_POSITIVE));
        assertEquals("yes", sharedVar.get("perm"));
        // Because press() reset start, the 2000 ms delay is measured from the agreeing click.
        assertMainOpensAt2000(intro);
    }

    @Test
    public void consentRefusedClosesIntro() {
        sharedVar.add("perm", "no");
        IntroActivity intro = launch();
        press(BUTTON_POSITIVE);
        // Negative on the second dialog refuses: the intro finishes, nothing starts even 3000 ms
        // later, and "perm" stays "no".
        assertEquals("거부", press(BUTTON_NEGATIVE));
        assertTrue(intro.isFinishing());
        idleUntil(3000);
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertEquals("no", sharedVar.get("perm"));
    }

    @Test
    public void existStarPlayerFindsCompanionLauncher() throws Exception {
        IntroActivity intro = launch();
        assertFalse(intro.existStarPlayer());
        // The check fails on a fresh package manager and passes once this component is registered
        // with a MAIN/LAUNCHER filter.
        ComponentName companion = new ComponentName("com.cdn.aquanmanager", "com.cdn.aquanmanager.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(intro.getPackageManager()).addActivityIfNotPresent(companion);
        shadowOf(intro.getPackageManager()).addIntentFilterForActivity(companion, launcher);
        assertTrue(intro.existStarPlayer());
    }
}
