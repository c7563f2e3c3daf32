package com.solnovex.FFGSSea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.solnovex.FFGSSea.policy.ZGamePolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs the app in its Android host (Robolectric) as a person would, printing the log.
 * The launcher gets a jkmsdk:// link, agree is pressed, the asked permissions are granted, and the
 * started intent is followed into ApolloZGame, which is brought to resumed.
 * Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();

        // As a browser hands a link on: the package manager picks the activity whose filter takes it.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("jkmsdk://wakeup?a=1&b=2")).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo target = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        launch.setClassName(target.packageName, target.name);
        System.out.println("== launcher: " + launch);
        ActivityController<ZGamePolicyActivity> policy = Robolectric.buildActivity(ZGamePolicyActivity.class, launch).setup();

        System.out.println("== press agree");
        policy.get().findViewById(R.id.confirmBtn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(policy.get()).getLastRequestedPermission();
        if (asked != null) {
            System.out.println("== grant " + String.join(", ", asked.requestedPermissions));
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] results = new int[asked.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            policy.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }

        // The package manager of a device gives each app its native library folder, ".../lib/arm" for
        // armeabi-v7a, the ABI that Robolectric reports.
        java.io.File libs = new java.io.File(app.getApplicationInfo().dataDir, "apk/lib/arm");
        libs.mkdirs();
        app.getApplicationInfo().nativeLibraryDir = libs.getPath();

        Intent next = shadowOf(policy.get()).getNextStartedActivity();
        System.out.println("== started: " + next + " msdkScheme=" + next.getParcelableExtra("msdkScheme"));
        ActivityController<ApolloZGame> game = Robolectric.buildActivity(ApolloZGame.class, next).setup();
        ShadowLooper.idleMainLooper();
        System.out.println("== ApolloZGame resumed: " + !game.get().isFinishing());
    }
}
