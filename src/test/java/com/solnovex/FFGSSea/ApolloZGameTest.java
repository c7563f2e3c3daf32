/*
 * Drives ApolloZGame through Robolectric with Host.startGame and checks its effects by reading log
 * lines that Host.logged and Host.unity filter by tag and prefix. The tests cover the screen-size
 * message and lifecycle registrations on start, the headset-plug receiver, wake-ups passed in the
 * msdkScheme extra, runtime permission requests and queries, focus replay on restart, install-time
 * helpers, and cleanup on destroy. Each assertion compares the text left after a prefix is
 * removed, so a change in the activity's log wording breaks these checks even when its behaviour
 * is unchanged.
 */
package com.solnovex.FFGSSea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApolloZGameTest {

    /**
     * Wraps the URI as a parsed Uri under msdkScheme, the extra the activity reads for a wake-up;
     * otherSchemeOrBadExtraGivesNothing instead puts a plain String there to check that this form
     * gives no callback.
     */
    private static Intent withScheme(String uri) {
        return new Intent().putExtra("msdkScheme", Uri.parse(uri));
    }

    @Test
    public void startTellsUnityTheScreenSizeAndRegistersSdks() {
        // setup() has run create, start and resume, and the main looper has been idled, so every
        // start-time message is already in the log.
        ApolloZGame game = Host.startGame(null).get();
        // The expected message is the decor view's width and height joined by a slash, so a 320 by
        // 470 view gives 320/470.
        String size = game.getWindow().getDecorView().getWidth() + "/" + game.getWindow().getDecorView().getHeight();
        assertEquals(List.of(size), Host.unity("OnAndroidScreenSizeChange"));
        // Three observers are registered by class name in this order; the list comparison fails on
        // a missing, extra or reordered one.
        assertEquals(List.of("com.gsdk.gcloud.GCloudAppLifecycleListener",
                        "com.tdatamaster.tdm.gcloud.lifecycle.PluginReportLifecycle",
                        "com.itop.gcloud.msdk.core.lifecycle.PluginMSDKLifecycle"),
                Host.logged("GCloudAppLifecycle", "addObserverByName "));
        // onCreate is forwarded exactly once, with the activity's class name.
        assertEquals(1, Host.logged("GCloudAppLifecycle", "onCreate com.solnovex.FFGSSea.ApolloZGame").size());
        assertEquals(1, Host.logged("XhsShareSdk", "registerApp").size());
        assertEquals(1, Host.logged("ApplicationObject", "InitXhsShareSdk onSuccess").size());

        // the headset receiver is registered with the activity
        game.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 1));
        game.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 0));
        // Only state 1 counts as plugged: 0, an unexpected 7 and a missing extra all map to false,
        // as the expected list shows.
        game.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 7));
        game.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG"));
        // Broadcasts are delivered through the main looper, so it must be idled before Unity's
        // messages can be read.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("true", "false", "false", "false"), Host.unity("HandleEarPhoneChangeNotify"));
    }

    @Test
    public void configurationChangeTellsUnityAgain() {
        ActivityController<ApolloZGame> game = Host.startGame(null);
        // A Configuration copied from the current one is enough to trigger the callback; the first
        // size message came from the start, the second from this change.
        game.configurationChange(new Configuration(game.get().getResources().getConfiguration()));
        ShadowLooper.idleMainLooper();
        assertEquals(2, Host.unity("OnAndroidScreenSizeChange").size());
    }

    @Test
    public void schemeWakeUpCallsMsdkOnceWithTheQuery() {
        ActivityController<ApolloZGame> game = Host.startGame(withScheme("jkmsdk1105://wake?a=1&b=2"));
        List<String> calls = Host.logged("MSDK", "onPluginRetCallback ");
        assertEquals(1, calls.size());
        // The message starts with 102 120 0 and a JSON object whose params field holds the query
        // a=1&b=2 as an escaped JSON string; only this prefix is checked.
        assertTrue(calls.get(0), calls.get(0).startsWith("102 120 0 {\"params\":\"{\\\"a\\\":\\\"1\\\",\\\"b\\\":\\\"2\\\"}\"} "));
        // The extra is removed after handling; the pause and resume below must then not add a
        // second callback.
        assertFalse(game.get().getIntent().hasExtra("msdkScheme"));

        game.pause().resume();
        assertEquals(1, Host.logged("MSDK", "onPluginRetCallback ").size());
    }

    @Test
    public void otherSchemeOrBadExtraGivesNothing() {
        // A web URI has its extra removed too but gives no callback.
        ActivityController<ApolloZGame> other = Host.startGame(withScheme("https://example.org/?a=1"));
        assertFalse(other.get().getIntent().hasExtra("msdkScheme"));
        // A String under msdkScheme, not a Uri, is removed as well and gives no callback.
        ActivityController<ApolloZGame> bad = Host.startGame(new Intent().putExtra("msdkScheme", "jkmsdk://x?a=1"));
        assertFalse(bad.get().getIntent().hasExtra("msdkScheme"));
        // Logs build up over the test, so this one check covers both starts.
        assertTrue(Host.logged("MSDK", "onPluginRetCallback ").isEmpty());
    }

    @Test
    public void dynamicPermissionsAskOnlyForWhatIsMissing() {
        // with none of its own left pending, the start's GCloud request does not answer this one
        Host.grantAll(Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA);
        ApolloZGame game = Host.startGame(null).get();
        // CAMERA is already granted, so only READ_CALENDAR goes to the system request.
        game.RequestDynamicPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_CALENDAR}, 11);
        assertArrayEquals(new String[]{Manifest.permission.READ_CALENDAR},
                shadowOf(game).getLastRequestedPermission().requestedPermissions);
        // the start's request had nothing missing either: it was answered at once
        assertEquals(List.of("100"), Host.unity("PermissionsRequestCallback"));

        // nothing missing: Unity is called back at once
        game.RequestDynamicPermissions(new String[]{Manifest.permission.CAMERA}, 11);
        // 100 answers the start's own request; 11 is the code the caller passed, echoed back as
        // the message.
        assertEquals(List.of("100", "11"), Host.unity("PermissionsRequestCallback"));

        // only the result for request code 11 reaches Unity
        game.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        game.onRequestPermissionsResult(11, new String[]{Manifest.permission.READ_CALENDAR}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("100", "11", "11"), Host.unity("PermissionsRequestCallback"));
        // Both results reach the lifecycle log, even the one with code 100 that Unity never hears
        // about.
        assertEquals(2, Host.logged("GCloudAppLifecycle", "onRequestPermissionsResult").size());
    }

    @Test
    public void startRequestsTheGCloudPermissionsThatAreMissing() {
        // With RECORD_AUDIO held, the start requests the other three permissions, in the order the
        // assertion gives.
        Host.grantAll(Manifest.permission.RECORD_AUDIO);
        ApolloZGame game = Host.startGame(null).get();
        assertArrayEquals(new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(game).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void permissionQueriesAndSettingsPanel() {
        ApolloZGame game = Host.startGame(null).get();
        // Granting after start still changes HasPermission, so the query reads the current grant
        // state.
        Host.grantAll(Manifest.permission.CAMERA);
        assertTrue(game.HasPermission(Manifest.permission.CAMERA));
        assertFalse(game.HasPermission(Manifest.permission.READ_CALENDAR));
        // ShouldShowPermissionAlert follows the package manager's rationale flag, which stays
        // false until it is set below.
        assertFalse(game.ShouldShowPermissionAlert(Manifest.permission.READ_CALENDAR));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR, true);
        assertTrue(game.ShouldShowPermissionAlert(Manifest.permission.READ_CALENDAR));

        game.OpenSysPermissionPanel();
        Intent panel = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, panel.getAction());
        // The panel is the system details screen for this package, addressed by a package: URI.
        assertEquals(Uri.fromParts("package", game.getPackageName(), null), panel.getData());
    }

    @Test
    public void focusIsReplayedOnStartOnlyWhenUnityAsks() {
        ActivityController<ApolloZGame> game = Host.startGame(null);
        try {
            game.pause().stop();
            // Clearing the log drops the focus events of the first start, so only those of the
            // restart are checked.
            ShadowLog.clear();
            game.restart();
            assertTrue(Host.logged("UnityPlayer", "windowFocusChanged").isEmpty());

            game.get().SetCheckOnWindowFocusChange(true);
            game.stop().restart();
            // The expected text keeps a leading space because the prefix ends before it.
            assertEquals(List.of(" true"), Host.logged("UnityPlayer", "windowFocusChanged"));
        } finally {
            // Reset in finally so the flag is switched off even when an assertion above fails.
            game.get().SetCheckOnWindowFocusChange(false);
        }
    }

    @Test
    public void installTimesAndLanguage() {
        ApolloZGame game = Host.startGame(null).get();
        // isFirstInstall holds exactly when the first-install and last-update times are equal;
        // adding 1000 ms to lastUpdateTime below makes them differ.
        assertEquals(ApolloZGame.getPackageFirstInstallTime(game) == ApolloZGame.getPackageLastUpdateTime(game),
                ApolloZGame.isFirstInstall(game));
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).lastUpdateTime += 1000;
        assertFalse(ApolloZGame.isFirstInstall(game));
        // Robolectric's default locale gives en.
        assertEquals("en", ApolloZGame.getSystemLanguage());
    }

    @Test
    public void unregistersTheHeadsetReceiverOnDestroy() {
        ActivityController<ApolloZGame> game = Host.startGame(null);
        game.pause().stop().destroy();
        // Sent through the application, so a receiver still registered would get it; no message
        // may arrive.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 1));
        ShadowLooper.idleMainLooper();
        assertTrue(Host.unity("HandleEarPhoneChangeNotify").isEmpty());
        assertEquals(1, Host.logged("GCloudAppLifecycle", "onDestroy").size());
        // The second setShareCallback entry must be false; the first is logged earlier in the run.
        assertEquals(List.of(" false"), Host.logged("XhsShareSdk", "setShareCallback").subList(1, 2));
    }
}
