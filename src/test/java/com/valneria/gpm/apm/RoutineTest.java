/*
 * Runs Routine on its own thread under Robolectric and reads back what it posted to
 * GPMNativeHelper through Host.logged with that helper's tag. A started routine must post samples
 * only after markLevel and only while it is in foreground, and background or foreground moves must
 * drop or add the power manager's thermal listener. Optional posts follow the feature names given
 * to APMCCStrategy. Tests share the log, the static frame count and the static fps list, so each
 * waits with sleeps and clears the log before checking fresh posts.
 */
package com.valneria.gpm.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.solnovex.FFGSSea.Host;
import com.valneria.gpm.cloudcontrol.APMCCStrategy;
import com.valneria.gpm.jni.GPMNativeHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoutineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
    /**
     * Every routine built by start, so finishLevels can end each one after its test.
     */
    private final List<Routine> started = new ArrayList<>();

    /** Each routine thread ends its test waiting for a level mark, so it posts nothing more. */
    @After
    public void finishLevels() throws InterruptedException {
        for (Routine routine : started) {
            routine.markLevelFin();
        }
        // Gives each routine thread time to act on the mark, so a late post does not land among
        // the next test's log lines.
        Thread.sleep(1200);
    }

    private Routine start(String... features) {
        // A sticky battery intent with level 80 of 100 and temperature 310, which reappear in the
        // postBatteryInfo check of the first test.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 310));
        // The feature names switch on optional behaviour: BATTERY_SAVE_MODE, BATTERY_ENERGY and
        // LOCAL_SETTLE are used below.
        Routine routine = new Routine(app, new APMCCStrategy(1, 1, 1, 1, 1, features), "Google");
        routine.start();
        started.add(routine);
        return routine;
    }

    private static List<String> posts(String call) {
        // The trailing space anchors the whole method name; the entries are what follows it, so a
        // logged "postBatterySaveMode true" comes back as "true".
        return Host.logged("GPMNativeHelper", call + " ");
    }

    private static void waitFor(String call) throws InterruptedException {
        // Polls up to 40 times at 100 ms, about four seconds, then fails naming the call that
        // never appeared.
        for (int i = 0; i < 40 && posts(call).isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertFalse(call + " was not posted", posts(call).isEmpty());
    }

    @Test
    public void postsSamplesOnlyWhileALevelIsMarkedAndInForeground() throws InterruptedException {
        Routine routine = start();
        Thread.sleep(1200);
        // After 1.2 s with no level marked, a running routine has posted no samples.
        assertTrue(posts("postPssValue").isEmpty());

        routine.markLevel();
        for (String call : new String[]{"postPssValue", "postBatteryInfo", "postNetTraffic", "postOomMemFactor",
                "postFreshRate", "postNetworkState", "postThermalStatus"}) {
            waitFor(call);
        }
        // The manual info type comes first, then level 80 and temperature 310 from the sticky
        // broadcast sent in start.
        assertTrue(posts("postBatteryInfo").get(0).startsWith(com.valneria.gpm.apm.Constant.BATTREY_INFO_TYPE_MANUAL + " 80 310 "));

        routine.backgroud();
        // Going to background removes the thermal listener at once, without waiting on the routine
        // thread.
        assertTrue(shadowOf(power).getThermalStatusListeners().isEmpty());
        Thread.sleep(1200);
        // The first sleep lets any sample already under way finish; clearing the log then leaves
        // only posts made while in background.
        ShadowLog.clear();
        Thread.sleep(1500);
        assertTrue(posts("postPssValue").isEmpty());

        routine.foreground();
        // Returning to foreground registers exactly one thermal listener again.
        assertEquals(1, shadowOf(power).getThermalStatusListeners().size());
        waitFor("postPssValue");
        shadowOf(power).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE);
        // No wait is used here, so the shadow's status change must reach the listener and be
        // posted before this line runs.
        assertTrue(posts("postThermalStatus").contains(String.valueOf(PowerManager.THERMAL_STATUS_SEVERE)));
    }

    @Test
    public void saveModeIsPostedForItsOwnFeatureAndEnergyAddsTheCurrent() throws InterruptedException {
        shadowOf(power).setIsPowerSaveMode(true);
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -420);

        Routine saveMode = start("BATTERY_SAVE_MODE");
        saveMode.markLevel();
        waitFor("postBatteryInfo");
        // With BATTERY_SAVE_MODE there is one save-mode post by now, and the foreground return
        // below adds a second.
        assertEquals(List.of("true"), posts("postBatterySaveMode"));
        // Without BATTERY_ENERGY the last battery field, the current, is 0.
        assertTrue(posts("postBatteryInfo").get(0).endsWith(" 0"));
        saveMode.backgroud();
        saveMode.foreground();
        assertEquals(List.of("true", "true"), posts("postBatterySaveMode"));
        saveMode.markLevelFin();
        Thread.sleep(1200);

        // Drops the first routine's posts, so get(0) below is the energy routine's.
        ShadowLog.clear();
        Routine energy = start("BATTERY_ENERGY");
        energy.markLevel();
        waitFor("postBatteryInfo");
        // With BATTERY_ENERGY the current -420 from the battery manager is the last field.
        assertTrue(posts("postBatteryInfo").get(0).endsWith(" -420"));
        energy.backgroud();
        energy.foreground();
        // Without BATTERY_SAVE_MODE even a foreground return posts no save mode.
        assertTrue(posts("postBatterySaveMode").isEmpty());
    }

    @Test
    public void levelAndForegroundNeedNoRoutineThread() {
        // Not added to started, so finishLevels skips it; the test only requires these calls not
        // to throw.
        Routine routine = new Routine(app, new APMCCStrategy(0, 0, 0, 1, 1), "Google");
        routine.start();
        routine.markLevel();
        routine.backgroud();
        routine.foreground();
    }

    @Test
    public void localSettleTurnsAdvancingFramesIntoDrainedFpsSamples() throws InterruptedException {
        // Frames start at 100 and move to 160 once sampling runs, a 60-frame advance for the local
        // settle to turn into a rate.
        GPMNativeHelper.frames = 100;
        Routine routine = start("LOCAL_SETTLE");
        routine.markLevel();
        waitFor("postPssValue");
        GPMNativeHelper.frames = 160;
        Thread.sleep(1500);
        routine.markLevelFin();
        Thread.sleep(1200);

        List<Float> fps = Routine.getFpsList();
        // Exactly one fps sample came out of the advancing frames.
        assertEquals(1, fps.size());
        // The 60-frame advance, spread over the time sampled, must give a rate above 30 and at
        // most 60.
        assertTrue(String.valueOf(fps.get(0)), fps.get(0) > 30 && fps.get(0) <= 60);
        // getFpsList drains the list, so a second call right after it is empty.
        assertTrue(Routine.getFpsList().isEmpty());
    }
}
