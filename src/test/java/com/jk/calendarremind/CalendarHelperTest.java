/*
 * Robolectric tests for CalendarHelper. They install a fake calendar provider under the calendar
 * authority and check which calendar a new event goes to and which fields it is given, including
 * when no calendar exists. A second test checks that both calendar permissions are required, and
 * that a single request covering both shows one rationale toast.
 */
package com.jk.calendarremind;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.solnovex.FFGSSea.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CalendarHelperTest {

    /** The calendar provider: the calendars it holds, and the events inserted. */
    public static class Calendars extends Host.Provider {
        /**
         * These are static so the test can fill and inspect them directly; onCreate clears them,
         * so each setupContentProvider starts with no calendars and no events.
         */
        static final List<Long> calendarIds = new ArrayList<>();
        static final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            calendarIds.clear();
            events.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Selection and sort are ignored, and each row has two values, so the projection
            // passed in must have exactly two columns with the id first.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (long id : calendarIds) {
                cursor.addRow(new Object[]{id, "player@example.org"});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            events.add(values);
            // The returned URI ends in the 1-based position of the event in the list.
            return Uri.withAppendedPath(uri, String.valueOf(events.size()));
        }
    }

    @Test
    public void addEventInsertsIntoTheFirstCalendar() {
        Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
        // With calendars 4 and 9 present, the assertion below expects the event to go to the first
        // one returned, id 4.
        Calendars.calendarIds.add(4L);
        Calendars.calendarIds.add(9L);
        CalendarHelper.addEvent(RuntimeEnvironment.getApplication(), "Season opens", "Log in", 1_000L, 2_000L);
        ContentValues event = Calendars.events.get(0);
        assertEquals("Season opens", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals("Log in", event.getAsString(CalendarContract.Events.DESCRIPTION));
        assertEquals(Long.valueOf(4), event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals(Long.valueOf(1_000), event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(Long.valueOf(2_000), event.getAsLong(CalendarContract.Events.DTEND));
        // The event's time zone must be the JVM default zone's ID.
        assertEquals(TimeZone.getDefault().getID(), event.getAsString(CalendarContract.Events.EVENT_TIMEZONE));

        // With no calendars, the event is still inserted, with CALENDAR_ID -1.
        Calendars.calendarIds.clear();
        CalendarHelper.addEvent(RuntimeEnvironment.getApplication(), "No calendar", "", 1L, 2L);
        assertEquals(Long.valueOf(-1), Calendars.events.get(1).getAsLong(CalendarContract.Events.CALENDAR_ID));
    }

    @Test
    public void permissionsAreCheckedAndRequestedTogether() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Host.grantAll(Manifest.permission.READ_CALENDAR);
        // Read alone is not enough; the check passes only once write is granted as well.
        assertFalse(CalendarHelper.checkCalendarPermission(activity));
        Host.grantAll(Manifest.permission.WRITE_CALENDAR);
        assertTrue(CalendarHelper.checkCalendarPermission(activity));

        // Only write has a rationale set, so exactly one toast appears, with the write message.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR, true);
        CalendarHelper.requestCalendarPermission(activity, "write refused", "read refused");
        assertEquals("write refused", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // Both permissions go in one request, read first, under the read request code.
        assertEquals(CalendarHelper.REQUEST_READ_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
