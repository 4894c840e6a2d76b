/*
 * Robolectric tests of the recent-transactions screen against the ScannerServer that ServerTest
 * starts. Before each test, open() signs in supplier 101, clears the shared filter settings,
 * builds the screen, and waits until its list has rows. Helpers pick dates in the picker dialog,
 * press search, and work the filter dialog's checkboxes and reference field. The tests assert row
 * counts from the server's fixed data, such as six rows for the default range of yesterday through
 * today.
 */
package com.obmebex.scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.obmebex.scanner.prefreancess.Pref;
import com.obmebex.scanner.setters.SetterFilterDetail;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

public class ActivityRecentScanActivityTest extends ServerTest {

    private ActivityRecentScanActivity recent;
    private ListView list;

    @Before
    public void open() throws Exception {
        signedIn();
        // SetterFilterDetail is a singleton that outlives each test; without this reset, one
        // test's filters would carry into the next test's first load.
        SetterFilterDetail.getInstance().resetFilterSettings();
        recent = Robolectric.buildActivity(ActivityRecentScanActivity.class).setup().get();
        list = recent.findViewById(R.id.listViewRecentActivities);
        // The first load runs on a background thread, so the looper is pumped until rows arrive.
        waitUntil(() -> list.getAdapter().getCount() > 0);
    }

    /**
     * All-number day/month/year form, matching what the screen's date fields show. For example, -1
     * gives yesterday's date.
     */
    private static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
    }

    private void pick(int dateView, int fromToday) {
        recent.findViewById(dateView).performClick();
        // The click only queues the picker fragment; running pending transactions makes the tag
        // lookup below find it right away.
        recent.getSupportFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) recent.getSupportFragmentManager().findFragmentByTag("DatePickerDialog");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        // Calendar's zero-based month is passed through unchanged, then OK confirms the choice as
        // a user's tap would.
        picker.onDayOfMonthSelected(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
    }

    /**
     * The screen sets a new adapter when the reply comes, so waiting for a different adapter
     * object avoids reading the old count.
     */
    private int search() throws Exception {
        final Object before = list.getAdapter();
        recent.findViewById(R.id.btnSearch).performClick();
        waitUntil(() -> list.getAdapter() != before);
        return list.getAdapter().getCount();
    }

    private Dialog openFilter() {
        return openFilter(recent);
    }

    /**
     * Static and taking a screen, so a test can open the filter on a second activity it builds
     * itself.
     */
    private static Dialog openFilter(ActivityRecentScanActivity screen) {
        shadowOf(screen).clickMenuItem(R.id.filter);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Ticks each box whose label equals text exactly, and casts every child of the group to
     * CheckBox.
     */
    private static void check(Dialog filter, int list, String text) {
        android.view.ViewGroup group = filter.findViewById(list);
        for (int i = 0; i < group.getChildCount(); i++) {
            CheckBox box = (CheckBox) group.getChildAt(i);
            if (box.getText().toString().equals(text)) {
                box.setChecked(true);
            }
        }
    }

    /**
     * Reads the count right after the click with no wait, so the filter must act on the rows
     * already loaded, without a new request.
     */
    private int showResult(Dialog filter) {
        filter.findViewById(R.id.show_result).performClick();
        return list.getAdapter().getCount();
    }

    @Test
    public void startsWithYesterdayToTodayAndSearchesPickedDates() throws Exception {
        assertEquals(day(-1), text(recent, R.id.txtFromDate));
        assertEquals(day(0), text(recent, R.id.txtToDate));
        // Six rows come back for the default range of yesterday through today.
        assertEquals(6, list.getAdapter().getCount());

        // a picked from date moves the to date to the day after it
        pick(R.id.linLayFromDate, -2);
        assertEquals(day(-1), text(recent, R.id.txtToDate));
        // From two days ago to yesterday gives two rows.
        assertEquals(2, search());

        // The from date stays at two days ago; moving the to date three days ahead widens the
        // range to eight rows.
        pick(R.id.linLayToDate, 3);
        assertEquals(day(3), text(recent, R.id.txtToDate));
        assertEquals(8, search());
    }

    @Test
    public void aSupplierWithNoTourOptionsGetsAnEmptyOptionList() throws Exception {
        // Replaces the supplier 101 set in open(); the server has no tour options for 102.
        Pref.getInstance(context()).setIsUserSuppId(102);
        ActivityController<ActivityRecentScanActivity> controller = Robolectric.buildActivity(ActivityRecentScanActivity.class);
        // Taken before setup, so the wait below can tell when the screen has replaced the field
        // with the server's reply.
        Object before = controller.get().tourOptions;
        ActivityRecentScanActivity cruises = controller.setup().get();
        waitUntil(() -> cruises.tourOptions != before);
        assertEquals(0, ((android.view.ViewGroup) openFilter(cruises).findViewById(R.id.layout_optionList)).getChildCount());
    }

    @Test
    public void filterRules() throws Exception {
        Dialog filter = openFilter();
        check(filter, R.id.layout_optionList, "Evening safari");
        assertEquals(1, showResult(filter));

        // a status alone: yesterday's redeemed ticket
        SetterFilterDetail.getInstance().resetFilterSettings();
        filter = openFilter();
        check(filter, R.id.layout_statusList, "Redeemed");
        assertEquals(1, showResult(filter));

        // a reference number counts from seven characters on
        SetterFilterDetail.getInstance().resetFilterSettings();
        filter = openFilter();
        ((EditText) filter.findViewById(R.id.txt_rt_number)).setText("rt01003");
        assertEquals(1, showResult(filter));
        filter = openFilter();
        ((EditText) filter.findViewById(R.id.txt_rt_number)).setText("RT0100");
        assertEquals(6, showResult(filter));

        // the rules add up: the option's ticket and the one with that reference number
        filter = openFilter();
        ((EditText) filter.findViewById(R.id.txt_rt_number)).setText("RT01003");
        check(filter, R.id.layout_optionList, "Evening safari");
        // One row from the option plus one from the reference gives two, so the rules are joined
        // with OR, not AND.
        assertEquals(2, showResult(filter));

        openFilter().findViewById(R.id.reset_all_filter).performClick();
        // Gives the reset's delayed work a second of looper time to run before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("", SetterFilterDetail.getInstance().getRtNumber());
        assertEquals(6, list.getCount());
    }
}
