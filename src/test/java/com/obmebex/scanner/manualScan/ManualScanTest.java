/*
 * Robolectric tests of manual code entry in ActivityManualScanDetails, ActivityManualScan and
 * ActivityScanDetail, checking the verdict each screen shows. enterScreen opens the details screen
 * for one barcode type. submit types a code, taps submit and waits until the given result panel is
 * visible. Some tests reuse one screen and go back to the entry form between codes, so a later
 * check waits for the new verdict instead of reading the old one. Two tests skip the request and
 * pass a reply straight to a screen's HandlerManualScanDetail.
 */
package com.obmebex.scanner.manualScan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obmebex.scanner.R;
import com.obmebex.scanner.ServerTest;
import com.obmebex.scanner.home.ActivityScanDetail;
import com.obmebex.scanner.home.MainActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ManualScanTest extends ServerTest {

    @Before
    public void signIn() {
        signedIn();
    }

    /**
     * BARCODE_TYPE selects the type the screen submits, the same extra the type list puts on its
     * intent.
     */
    private ActivityManualScanDetails enterScreen(String type) {
        return Robolectric.buildActivity(ActivityManualScanDetails.class,
                new Intent(context(), ActivityManualScanDetails.class).putExtra(ActivityManualScanDetails.BARCODE_TYPE, type)).setup().get();
    }

    /** Types the code, submits it and waits for the verdict's panel. */
    private static <T extends AppCompatActivity> T submit(T screen, String code, int panel) throws Exception {
        ((EditText) screen.findViewById(R.id.edtCode)).setText(code);
        screen.findViewById(R.id.btnSubmit).performClick();
        // Waiting on the panel covers the asynchronous reply. The panel differs by kind:
        // lytSuccessFailed for tours, lytMeal for meals.
        waitUntil(() -> screen.findViewById(panel).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void homeOpensTheBarcodeTypesAndATypeOpensItsEntryScreen() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnManualScanList).performClick();
        Intent listIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityManualScanList.class.getName(), startedClass(listIntent));

        ActivityManualScanList types = Robolectric.buildActivity(ActivityManualScanList.class, listIntent).setup().get();
        RecyclerView list = types.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null);
        // The adapter is set before its rows are laid out; idling the main looper lets the
        // RecyclerView attach its child views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, list.getChildCount());
        TextView resturant = (TextView) list.getChildAt(1);
        // The type keeps the spelling Resturant, and that exact string is passed on as
        // BARCODE_TYPE.
        assertEquals("Resturant", resturant.getText().toString());
        resturant.performClick();
        assertEquals("Resturant", shadowOf(types).getNextStartedActivity().getStringExtra(ActivityManualScanDetails.BARCODE_TYPE));
    }

    @Test
    public void tourAndResturantCodesShowTheServersVerdict() throws Exception {
        ActivityManualScanDetails tour = submit(enterScreen("Tour"), "T 1 A 11 501 RT01001 1", R.id.lytSuccessFailed);
        assertEquals("Voucher Accepted", text(tour, R.id.txtVoucherStatus));
        assertEquals("Ticket For Adult 1", text(tour, R.id.txtNoOfAdultsAndChild));

        tour.onBackPressed();
        submit(tour, "T 1 A 11 501 RT01001 1", R.id.lytSuccessFailed);
        // Submitting the same code again gives a duplicate. The wait is on the status text, so the
        // second reply, not the first, is read.
        waitUntil(() -> text(tour, R.id.txtVoucherStatus).equals("Duplicate Alert"));

        // An unspaced code; the expected wording, with lower-case for and a trailing space, is
        // asserted exactly as this path shows it.
        ActivityManualScanDetails offline = submit(enterScreen("Tour"), "RT01002T11501A1", R.id.lytSuccessFailed);
        assertEquals("Ticket for Adult 1 ", text(offline, R.id.txtNoOfAdultsAndChild));

        // Coupon  Accepted has two spaces and is compared exactly.
        ActivityManualScanDetails meal = submit(enterScreen("Resturant"), "MLD 1 9001", R.id.lytMeal);
        assertEquals("Coupon  Accepted", text(meal, R.id.txtCouponRedeemStatus));
    }

    @Test
    public void aSixPartCodeReadsItsTypeFromTheSecondPart() throws Exception {
        // Six space-separated parts instead of seven, with no leading T. Per the test's name the
        // type comes from the second part, here A, giving an adult ticket.
        ActivityManualScanDetails tour = submit(enterScreen("Tour"), "1 A 11 501 RT01010 1", R.id.lytSuccessFailed);
        assertEquals("Ticket For Adult 1", text(tour, R.id.txtNoOfAdultsAndChild));
    }

    /** Travelling on the last day of its range, scanned after it; the earlier verdict must go. */
    @Test
    public void aRangeTicketTravellingOnItsLastDayIsExpired() throws Exception {
        ActivityManualScan manual = submit(Robolectric.buildActivity(ActivityManualScan.class).setup().get(),
                "T 1 A 11 501 RT01001 1", R.id.lytSuccessFailed);
        manual.onBackPressed();
        submit(manual, "T 1 A 12 502 RT01011 1", R.id.lytSuccessFailed);
        // First wait until the accepted text from the earlier submission is replaced, then check
        // the new verdict exactly.
        waitUntil(() -> !text(manual, R.id.txtVoucherStatus).equals("Voucher Accepted"));
        assertEquals("Voucher is Expired", text(manual, R.id.txtVoucherStatus));
    }

    @Test
    public void slotWiseWrongTimeRepliesReadYearFirstDates() {
        // A time-slot reply (timeslotwise 1, IsBookingdatewise 0) with ExistsCount 6 and a
        // TravelDate after the ServerDate. Both dates are year first, and both screens must read
        // them so to call the voucher future-dated.
        String laterDay = "[{\"ExistsCount\":6,\"IsBookingdatewise\":0,\"timeslotwise\":1,\"TimeSlot\":\"09:00\","
                + "\"ServerDate\":\"2026-12-18T10:00:00\",\"ServerTime\":\"10:00:00\",\"TravelDate\":\"2027-01-05T00:00:00\"}]";
        ActivityManualScanDetails details = enterScreen("Tour");
        // details.new builds the inner handler bound to this activity, so the JSON is handled as
        // if it were the server's reply.
        reply(details.new HandlerManualScanDetail(), laterDay);
        assertEquals("Voucher is Future Date", text(details, R.id.txtVoucherStatus));

        ActivityManualScan manual = Robolectric.buildActivity(ActivityManualScan.class).setup().get();
        reply(manual.new HandlerManualScanDetail(), laterDay);
        assertEquals("Voucher is Future Date", text(manual, R.id.txtVoucherStatus));
    }

    @Test
    public void aMalformedReplyBringsTheEntryFormBack() {
        ActivityManualScan manual = Robolectric.buildActivity(ActivityManualScan.class).setup().get();
        // A body that is not JSON brings back the entry form instead of leaving a result panel up.
        reply(manual.new HandlerManualScanDetail(), "Service Unavailable");
        assertEquals(View.VISIBLE, manual.findViewById(R.id.lytEnterCode).getVisibility());
        assertEquals(View.GONE, manual.findViewById(R.id.lytSuccessFailed).getVisibility());
    }

    /** Each meal result shows the status line and details that an earlier one hid. */
    @Test
    public void mealResultsAfterOneAnother() throws Exception {
        ActivityManualScan manual = submit(Robolectric.buildActivity(ActivityManualScan.class).setup().get(), "MLD 1 9101", R.id.lytMeal);
        manual.onBackPressed();
        submit(manual, "MLD 1 9003", R.id.lytMeal);
        manual.onBackPressed();
        submit(manual, "MLD 1 9001", R.id.lytMeal);
        // The codes 9101 and 9003 come first with no assertion on their own verdicts; only the
        // third result, MLD 1 9001, is checked.
        assertEquals("Coupon  Accepted", text(manual, R.id.txtCouponRedeemStatus));
        assertEquals(View.VISIBLE, manual.findViewById(R.id.txtCouponRedeemStatus).getVisibility());
        assertEquals(View.VISIBLE, manual.findViewById(R.id.mealInnerLyt).getVisibility());
    }

    @Test
    public void anEmptyCodeIsRefused() {
        ActivityManualScanDetails screen = enterScreen("Tour");
        screen.findViewById(R.id.btnSubmit).performClick();
        // Refused before any request: a toast, and the entry form stays up.
        assertEquals("Please enter code", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lytEnterCode).getVisibility());
    }

    @Test
    public void theOtherNamesOfTheScreensWorkWithACode() throws Exception {
        ActivityManualScan manual = submit(Robolectric.buildActivity(ActivityManualScan.class).setup().get(),
                "T 1 A 11 501 RT01001 1", R.id.lytSuccessFailed);
        assertEquals("Voucher Accepted", text(manual, R.id.txtVoucherStatus));

        // ActivityScanDetail takes its code through the encrypt extra instead of the entry form
        // and shows layoutDetails when done.
        ActivityScanDetail detail = Robolectric.buildActivity(ActivityScanDetail.class,
                new Intent(context(), ActivityScanDetail.class).putExtra("encrypt", "T 1 C 12 502 RT01008 1")).setup().get();
        waitUntil(() -> detail.findViewById(R.id.layoutDetails).getVisibility() == View.VISIBLE);
        assertEquals("Success", text(detail, R.id.txtVoucherStatus));
        // Here the third part, C, gives a child ticket, as A gives an adult one in the seven-part
        // codes above.
        assertEquals("Ticket Type : Child", text(detail, R.id.tvTicketType));
    }
}
