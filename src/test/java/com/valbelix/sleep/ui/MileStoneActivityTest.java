/*
 * Checks the milestone screen's two counters, total successes and successes since the start of
 * this week. Records are stored directly through AlarmDatabase by the static record helper, which
 * RecordActivityTest also uses. The screen is then opened, and it counts at launch.
 */
package com.valbelix.sleep.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.valbelix.sleep.Host;
import com.valbelix.sleep.R;
import com.valbelix.sleep.database.AlarmDatabase;
import com.valbelix.sleep.entity.SleepRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MileStoneActivityTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	/** Stores a night as DetectService does: time in seconds, type 1 success or 2 failure. */
	static void record(long millis, int type) {
		SleepRecord record = new SleepRecord();
		record.recordType = 1;
		record.type = type;
		record.time = millis / 1000L;
		AlarmDatabase.getInstance(Host.app()).insertRecord(record);
	}

	private static String text(MileStoneActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void milestonesCountAllSuccessesAndThisWeeksAndOpenTheRecords() {
		// Worked case: a success and a failure now, plus a success 30 days back, give a total of 2
		// (failures do not count) and a week count of 1.
		long now = System.currentTimeMillis();
		record(now, 1);
		record(now, 2);
		record(now - 30L * 24 * 3600000, 1);
		MileStoneActivity screen = (MileStoneActivity) Host.open(new Intent(Host.app(), MileStoneActivity.class));
		assertEquals("2", text(screen, R.id.total_record));
		assertEquals("1", text(screen, R.id.week_record));
		screen.findViewById(R.id.btn_record).performClick();
		assertEquals(RecordActivity.class.getName(),
				shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theWeekStartsOnSundayAtMidnight() {
		Calendar sunday = Calendar.getInstance();
		// Moves back to this week's Sunday: on a Wednesday, DAY_OF_WEEK is 4, so the change is 1 -
		// 4 = -3 days.
		sunday.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - sunday.get(Calendar.DAY_OF_WEEK));
		sunday.set(Calendar.HOUR_OF_DAY, 0);
		sunday.set(Calendar.MINUTE, 0);
		sunday.set(Calendar.SECOND, 0);
		sunday.set(Calendar.MILLISECOND, 0);
		// One second either side of Sunday midnight: both count in the total, and only the later
		// record counts in the week.
		record(sunday.getTimeInMillis() - 1000, 1);
		record(sunday.getTimeInMillis() + 1000, 1);
		MileStoneActivity screen = (MileStoneActivity) Host.open(new Intent(Host.app(), MileStoneActivity.class));
		assertEquals("2", text(screen, R.id.total_record));
		assertEquals("1", text(screen, R.id.week_record));
	}
}
