/*
 * Exercises PermissionsActivity as a caller would start it: open() launches it for a result
 * through its static starter with three permissions and two descriptions, then builds the activity
 * from the captured intent. The tests check that it finishes at once with PERMISSIONS_GRANTED when
 * all are held, that its button requests only the missing permissions and shows a dialog naming
 * the denied ones, and that it cannot be created without that intent.
 */
package com.solnovex.FFGSSea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {
    private static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CALENDAR};
    /**
     * Two descriptions for three permissions: they match by position, so READ_CALENDAR has none
     * and adds no line to the dialog.
     */
    private static final String[] DESCS = {"camera for avatars", "microphone for voice chat"};

    private PermissionsActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsActivity.startActivityForResult(caller, 5, PERMS, DESCS);
        // The started intent is taken from the caller's shadow and replayed, since Robolectric
        // does not launch the target itself.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PermissionsActivity.class, started).setup().get();
    }

    @Test
    public void finishesGrantedWhenAllAreHeld() {
        Host.grantAll(PERMS);
        PermissionsActivity activity = open();
        assertTrue(activity.isFinishing());
        assertEquals(PermissionsActivity.PERMISSIONS_GRANTED, shadowOf(activity).getResultCode());
    }

    @Test
    public void buttonAsksForWhatIsMissingAndDialogListsTheDenied() {
        Host.grantAll(Manifest.permission.CAMERA);
        PermissionsActivity activity = open();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.button2).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // CAMERA is held, so only the other two are requested, in their PERMS order.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CALENDAR},
                asked.requestedPermissions);

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message is a fixed prefix and CRLF, then a description and CRLF for each denied
        // permission that has one.
        assertEquals("游戏需要 \r\nmicrophone for voice chat\r\n",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A denial keeps the screen open so the button can be pressed again.
        assertFalse(activity.isFinishing());

        Host.grantAll(PERMS);
        activity.findViewById(R.id.button2).performClick();
        // With everything granted, the next click finishes with PERMISSIONS_GRANTED.
        assertTrue(activity.isFinishing());
        assertEquals(PermissionsActivity.PERMISSIONS_GRANTED, shadowOf(activity).getResultCode());
    }

    @Test
    public void refusesAnyOtherStart() {
        // Building it without the starter's intent makes create() throw.
        assertThrows(RuntimeException.class, () -> Robolectric.buildActivity(PermissionsActivity.class).create());
    }
}
