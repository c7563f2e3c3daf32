/*
 * Robolectric tests for RestartService. On a first start it launches the package's activity after
 * a delay and stops itself. On a redelivered start it launches immediately and asks not to be
 * restarted. A null intent launches nothing.
 */
package com.lanralix.tkframe.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.solnovex.FFGSSea.policy.ZGamePolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RestartServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RestartService service = Robolectric.buildService(RestartService.class).create().get();
    /**
     * The extra names the package to relaunch, here the app's own package.
     */
    private final Intent restart = new Intent(app, RestartService.class).putExtra("PackageName", app.getPackageName());

    private Intent launched() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launchesThePackageAfterTheDelay() {
        // Nothing is launched at 400 ms but something is by 600 ms, which pins the delay between
        // the two.
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(restart, 0, 1));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertNull(launched());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(ZGamePolicyActivity.class.getName(), launched().getComponent().getClassName());
        // After launching, the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void redeliveryLaunchesAtOnceAndNullIntentNothing() {
        // The redelivery flag changes the return value to START_NOT_STICKY and skips the delay.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(restart, Service.START_FLAG_REDELIVERY, 2));
        assertEquals(ZGamePolicyActivity.class.getName(), launched().getComponent().getClassName());

        // A null intent still returns START_REDELIVER_INTENT, yet a full second later nothing has
        // been started.
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(null, 0, 3));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(launched());
    }
}
