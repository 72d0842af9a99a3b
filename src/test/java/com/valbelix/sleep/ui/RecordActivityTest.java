/*
 * Checks the sleep record list, using the record helper from MileStoneActivityTest. Rows run
 * newest first and show the date as yyyy-MM-dd and the time as HH:mm. Type 2 rows get icon_sms and
 * type 1 rows get icon_push. The title's left icon closes the screen.
 */
package com.valbelix.sleep.ui;

import static com.valbelix.sleep.ui.MileStoneActivityTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbelix.sleep.Host;
import com.valbelix.sleep.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	private static void assertRow(View row, String date, String time, int icon) {
		assertEquals(date, ((TextView) row.findViewById(R.id.date)).getText().toString());
		assertEquals(time, ((TextView) row.findViewById(R.id.time)).getText().toString());
		assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void recordsListNewestFirstWithDateTimeAndTheIconOfTheirType() {
		Calendar night = Calendar.getInstance();
		night.set(2014, Calendar.MAY, 6, 22, 30, 0);
		// Stored in whole seconds, so the zero seconds set here keep the shown minutes exact.
		record(night.getTimeInMillis(), 1);
		night.set(2014, Calendar.MAY, 7, 23, 5, 0);
		record(night.getTimeInMillis(), 2);
		RecordActivity screen = (RecordActivity) Host.open(new Intent(Host.app(), RecordActivity.class));
		ListView list = (ListView) screen.findViewById(R.id.list_record);
		// Without populateItems, the list has no laid-out child rows for getChildAt to return.
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		// The later night, 7 May 23:05, comes first even though it was inserted second.
		assertRow(list.getChildAt(0), "2014-05-07", "23:05", R.drawable.icon_sms);
		assertRow(list.getChildAt(1), "2014-05-06", "22:30", R.drawable.icon_push);
		screen.titleView.leftIcon.performClick();
		assertTrue(screen.isFinishing());
	}
}
