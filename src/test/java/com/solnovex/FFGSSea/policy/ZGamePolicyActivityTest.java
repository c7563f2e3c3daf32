/*
 * Tests ZGamePolicyActivity, the screen opened by a jkmsdk42 VIEW intent that asks for
 * privacy-policy consent before ApolloZGame starts. Agreeing stores MSDK_POLICY_ALLOWED in shared
 * preferences and requests the listed permissions; only when the result shows all of them granted
 * is the game started with the launch URI in its msdkScheme extra and the policy screen finished.
 * Refusing finishes without storing consent, and a consent stored earlier skips the screen once
 * the permissions are held. startedGame and consentStored read each outcome from the shadow's
 * started intents and from the preferences.
 */
package com.solnovex.FFGSSea.policy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import com.solnovex.FFGSSea.ApolloZGame;
import com.solnovex.FFGSSea.Host;
import com.solnovex.FFGSSea.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ZGamePolicyActivityTest {
    /**
     * The permissions the policy screen requests, in the order it asks for them.
     */
    private static final String[] LISTED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO};

    private ZGamePolicyActivity launch() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jkmsdk42://open?a=1"));
        intent.setClass(RuntimeEnvironment.getApplication(), ZGamePolicyActivity.class);
        return Robolectric.buildActivity(ZGamePolicyActivity.class, intent).setup().get();
    }

    /** The ApolloZGame intent among those started (the permission request is one too). */
    private static Intent startedGame(Activity activity) {
        // Each call drains the shadow's queue of started intents, so a later call sees only
        // intents started after it.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // An intent without a component is skipped before its class name is read.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(ApolloZGame.class.getName())) {
                return i;
            }
        }
        return null;
    }

    private boolean consentStored() {
        // Reads false when the key was never written, so a fresh install counts as no consent.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MSDK_POLICY_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("MSDK_POLICY_ALLOWED", false);
    }

    @Test
    public void agreeRequestsListedPermissionsThenOpensGameWithScheme() {
        ZGamePolicyActivity activity = launch();
        assertTrue(((TextView) activity.findViewById(R.id.info)).getText().toString().contains("Privacy policy"));

        activity.findViewById(R.id.confirmBtn).performClick();
        // Consent is stored on the click, before any permission is answered.
        assertTrue(consentStored());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(LISTED, asked.requestedPermissions);
        // No game yet: the start waits for the permission result.
        assertNull(startedGame(activity));

        Host.grantAll(LISTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent next = startedGame(activity);
        // The launch URI is passed on unchanged as a Uri under msdkScheme, the form
        // ApolloZGameTest gives the game.
        assertEquals(Uri.parse("jkmsdk42://open?a=1"), next.getParcelableExtra("msdkScheme"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedOrCancelledPermissionKeepsThePolicyScreen() {
        ZGamePolicyActivity activity = launch();
        activity.findViewById(R.id.confirmBtn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // a cancelled request answers with empty arrays
        activity.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        // Empty arrays neither start the game nor finish the screen.
        assertNull(startedGame(activity));
        assertFalse(activity.isFinishing());

        Host.grantAll(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // One permission denied out of two is enough to stay on the policy screen.
        assertNull(startedGame(activity));
        assertFalse(activity.isFinishing());

        // agreeing again asks only for what is still missing
        activity.findViewById(R.id.confirmBtn).performClick();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void refuseFinishesWithoutStoringConsent() {
        ZGamePolicyActivity activity = launch();
        activity.findViewById(R.id.refuseBtn).performClick();
        assertTrue(activity.isFinishing());
        // Refusing writes nothing, so the stored value is still the default false.
        assertFalse(consentStored());
        assertNull(startedGame(activity));
    }

    @Test
    public void earlierConsentWithPermissionsHeldOpensGameAtOnce() {
        // commit() writes synchronously, so the launches below see the stored consent.
        RuntimeEnvironment.getApplication().getSharedPreferences("MSDK_POLICY_PREFERENCES", Context.MODE_PRIVATE)
                .edit().putBoolean("MSDK_POLICY_ALLOWED", true).commit();
        Host.grantAll(Manifest.permission.READ_PHONE_STATE);
        ZGamePolicyActivity missing = launch();
        // Consent is stored but RECORD_AUDIO is missing, so the screen stays open.
        assertFalse(missing.isFinishing());

        Host.grantAll(LISTED);
        ZGamePolicyActivity held = launch();
        // With every listed permission held, the screen finishes and starts the game without a
        // click.
        assertTrue(held.isFinishing());
        assertNotNull(startedGame(held));
    }
}
