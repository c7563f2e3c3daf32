/*
 * Writes reminder events into the device calendar through the calendar content provider and
 * manages the calendar permissions that writing needs. addEvent fills an event row and asks
 * getCalendarId for the calendar to attach it to, which is the first row of an unfiltered
 * calendars query. checkCalendarPermission and requestCalendarPermission are meant to run before
 * addEvent, because an insert without calendar permission fails inside addEvent's catch and only
 * reaches the log.
 */
package com.jk.calendarremind;

import android.Manifest.permission;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.Log;
import android.widget.Toast;

import java.util.TimeZone;

/**
 * 日历操作类
 */
public class CalendarHelper {
	private static final String TAG = "CalendarHelper";
	/**
	 * Passed to requestPermissions for both calendar permissions, so the activity's permission
	 * result arrives with this code.
	 */
	public static final int REQUEST_READ_CODE = 20954;
	public static final int REQUEST_Write_CODE = 20955;
	
	/**
	 * Times are epoch milliseconds. The calendar id may be -1 when no calendar is found, and the
	 * insert is still attempted. Any exception, such as a missing permission, is logged and not
	 * rethrown, so the caller cannot tell whether the event was stored.
	 */
	public static void addEvent(Context context, String title, String description, long start, long end) {
	    ContentValues values = new ContentValues();
	    values.put(CalendarContract.Events.TITLE, title);
	    values.put(CalendarContract.Events.DESCRIPTION, description);
	    values.put(CalendarContract.Events.CALENDAR_ID, getCalendarId(context));
	    values.put(CalendarContract.Events.DTSTART, start);
	    values.put(CalendarContract.Events.DTEND, end);
	    values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

	    try {
	        context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
	        Log.d(TAG, "Event added successfully");
	    } catch (Exception e) {
	        Log.e(TAG, "Error adding event", e);
	    }
	}

	/**
	 * Returns the _ID of the first calendar the provider lists, with no selection or sort order.
	 * It returns -1 when the cursor is null or empty, the column is absent, or the query throws.
	 * The cursor is closed in finally on every path.
	 */
	private static long getCalendarId(Context context) {
	    Cursor cursor = null;
	    long calendarId = -1;
	    try {
	        cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
	                new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_NAME},
	                null, null, null);

	        if (cursor != null && cursor.moveToFirst()) {
	            int index = cursor.getColumnIndex(CalendarContract.Calendars._ID);
	            if (index > -1) {
	                calendarId = cursor.getLong(index);
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if (cursor != null) {
	            cursor.close();
	        }
	    }
	    return calendarId;
	}


	
	/**
	 * 检查日历权限
	 */
	public static boolean checkCalendarPermission(Context context) {

		Log.d(TAG, "checkCalendarPermission");
		int writeResult = context.checkCallingOrSelfPermission(permission.WRITE_CALENDAR);
		int readResult = context.checkCallingOrSelfPermission(permission.READ_CALENDAR);
		// Both read and write must be granted; either one missing gives false.
		return ((writeResult == PackageManager.PERMISSION_GRANTED) && (readResult == PackageManager.PERMISSION_GRANTED));
	}
	
	public static void requestCalendarPermission(Activity context, 
			String refusedWrite, String refusedRead) {
		Log.d(TAG, "requestCalendarPermission");
		// Runtime permission requests exist only from API 23. Below that, calendar permissions are
		// granted at install, so nothing is requested.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The rationale flag is true after the user has refused once, so each toast shows the
			// caller's message for that refused permission before asking again.
			if (context.shouldShowRequestPermissionRationale(permission.WRITE_CALENDAR)) {
				Log.d(TAG, "requestCalendarPermissionWRITE_CALENDAR");
				Toast.makeText(context, refusedWrite, Toast.LENGTH_SHORT).show();
			}
			if (context.shouldShowRequestPermissionRationale(permission.READ_CALENDAR)) {
				Log.d(TAG, "requestCalendarPermission READ_CALENDAR");
				Toast.makeText(context, refusedRead, Toast.LENGTH_SHORT).show();
			}
			context.requestPermissions(new String[]{permission.READ_CALENDAR, permission.WRITE_CALENDAR}
			, REQUEST_READ_CODE);
		}else {
			Log.d(TAG, "requestCalendarPermission under 23");
		}
		
		
	}
	

}
