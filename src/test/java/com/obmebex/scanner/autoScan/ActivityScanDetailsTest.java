/*
 * Robolectric tests of the scan result screen against the local server, signed in as supplier 101.
 * scan() opens the screen as the scanner does and waits until the progress view is gone. The tests
 * cover accepted tickets in both code forms and a meal coupon, the return to the main screen, the
 * verdicts for repeat, cancelled, invalid, expired and future tickets and coupons, a code with too
 * few fields, and replies fed straight to the screen's handler.
 */
package com.obmebex.scanner.autoScan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obmebex.scanner.R;
import com.obmebex.scanner.ServerTest;
import com.obmebex.scanner.Utils.Utils;
import com.obmebex.scanner.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivityScanDetailsTest extends ServerTest {

    @Before
    public void signIn() {
        signedIn();
    }

    /** Opens the result screen as the scanner does and waits for the verdict. */
    private ActivityScanDetails scan(String code) throws Exception {
        // The "decrypt" extra is the code reversed, the same form the scanner screen passes for a
        // typed code.
        Intent intent = new Intent(context(), ActivityScanDetails.class).putExtra("encrypt", code)
                .putExtra("decrypt", new StringBuilder(code).reverse().toString());
        ActivityScanDetails details = Robolectric.buildActivity(ActivityScanDetails.class, intent).setup().get();
        // The progress view is hidden only after the reply is handled, so its GONE state marks the
        // verdict as shown.
        waitUntil(() -> details.findViewById(R.id.progress).getVisibility() == View.GONE);
        return details;
    }

    @Test
    public void onlineOfflineAndMealCodesShowTheServersVerdict() throws Exception {
        ActivityScanDetails online = scan("T 1 A 11 501 RT01001 1");
        assertEquals("Voucher Accepted", text(online, R.id.txtVoucherStatus));
        // The expected text ends with a space, and the offline form below reads differently
        // ("for", with a count), so the two code forms fill this line by different paths.
        assertEquals("Ticket For Adult ", text(online, R.id.txtNoOfAdultsAndChild));
        assertEquals("Tour Name : Desert Safari", text(online, R.id.txtScanDetailTName));

        // The same kind of ticket written as one token with no spaces.
        ActivityScanDetails offline = scan("RT01002T11501A1");
        assertEquals("Voucher Accepted", text(offline, R.id.txtVoucherStatus));
        assertEquals("Ticket for Adult 1", text(offline, R.id.txtNoOfAdultsAndChild));

        ActivityScanDetails meal = scan("MLD 1 9001");
        // A meal code switches the screen to the meal layout, whose own fields hold the verdict.
        assertEquals(View.VISIBLE, meal.findViewById(R.id.lytMeal).getVisibility());
        assertEquals("Coupon  Accepted", text(meal, R.id.txtCouponRedeemStatus));
        assertEquals("Oasis Grill", text(meal, R.id.txtRestNameValue));
    }

    @Test
    public void scanNextAndBackReturnToTheMainScreenFromDetail() throws Exception {
        ActivityScanDetails details = scan("T 1 A 11 501 RT01001 1");
        details.findViewById(R.id.linScanNext).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), startedClass(next));
        // The flag tells the main screen it was reached from a detail screen.
        assertTrue(next.getBooleanExtra(Utils.IS_FROM_DETAIL, false));

        details.onBackPressed();
        assertTrue(details.isFinishing());
        // Back both finishes this screen and starts the main screen with the same flag.
        assertTrue(shadowOf(details).getNextStartedActivity().getBooleanExtra(Utils.IS_FROM_DETAIL, false));
    }

    @Test
    public void ticketVerdicts() throws Exception {
        // The first scan is recorded on the server, so the identical second scan is refused.
        scan("T 1 A 11 501 RT01001 1");
        ActivityScanDetails twice = scan("T 1 A 11 501 RT01001 1");
        assertEquals("Already Used", text(twice, R.id.txtVoucherStatus));
        // A used ticket shows its scan time in place of the validity date.
        assertTrue(text(twice, R.id.txtVaildTill).startsWith("Scan Time : "));

        assertEquals("Cancelled", text(scan("T 1 A 11 501 RT01003 1"), R.id.txtVoucherStatus));
        assertEquals("Voucher Invalid", text(scan("T 1 C 11 501 RT01004 1"), R.id.txtVoucherStatus));
        assertEquals("Voucher Invalid", text(scan("T 1 A 21 601 RT02001 1"), R.id.txtVoucherStatus));
        assertEquals("Expired", text(scan("T 1 A 11 501 RT01005 1"), R.id.txtVoucherStatus));
        // The verdicts follow each reference's record in the server data, not the order of the
        // scans.
        assertEquals("Future Date", text(scan("T 1 A 12 502 RT01006 1"), R.id.txtVoucherStatus));
        assertEquals("Expired", text(scan("T 1 A 12 502 RT01007 1"), R.id.txtVoucherStatus));
        assertEquals("Voucher Accepted", text(scan("T 1 C 12 502 RT01008 1"), R.id.txtVoucherStatus));
        // travelling on the last day of its range, scanned after it
        assertEquals("Expired", text(scan("T 1 A 12 502 RT01011 1"), R.id.txtVoucherStatus));
    }

    @Test
    public void aCodeOfThreeFieldsIsRefusedAndTheScannerReopens() {
        // A code with only three space-separated fields is rejected before any request is sent, so
        // no wait is needed.
        Intent intent = new Intent(context(), ActivityScanDetails.class).putExtra("encrypt", "T 1 RT01001");
        ActivityScanDetails details = Robolectric.buildActivity(ActivityScanDetails.class, intent).setup().get();
        assertEquals("No Valid Code", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), startedClass(shadowOf(details).getNextStartedActivity()));
    }

    @Test
    public void wrongTimeRepliesCompareTheServersDates() throws Exception {
        ActivityScanDetails details = scan("T 1 A 11 501 RT01001 1");
        // A shared reply prefix that each call below closes with its own fields; it is fed
        // directly to the handler, not sent by the server.
        String wrongTime = "[{\"ExistsCount\":6,\"IsBookingdatewise\":0,\"Amount\":0,\"TimeSlot\":\"23:59\","
                + "\"ServerDate\":\"2026-12-18T10:00:00\",\"ServerTime\":\"10:00:00\",";
        // HandlerManualScanDetail is an inner class, so it needs the screen instance; reply()
        // calls handleMessage on the test thread.
        reply(details.new HandlerManualScanDetail(), wrongTime + "\"timeslotwise\":1,\"TravelDate\":\"2027-01-05T00:00:00\"}]");
        // With timeslotwise set, only the dates are compared: a travel date after the server date
        // gives Future Date.
        assertEquals("Future Date", text(details, R.id.txtVoucherStatus));

        // no timeslotwise: the slot's window on the same day
        reply(details.new HandlerManualScanDetail(), wrongTime + "\"TravelDate\":\"2026-12-18T00:00:00\"}]");
        // On the same day, the 23:59 slot is still later than the 10:00 server time, so the
        // verdict is Future Time.
        assertEquals("Future Time", text(details, R.id.txtVoucherStatus));
    }

    @Test
    public void mealVerdicts() throws Exception {
        scan("MLD 1 9001");
        // The second scan of the coupon already redeemed above is reported as a duplicate.
        assertEquals("Duplicate Alert", text(scan("MLD 1 9001"), R.id.txtCouponRedeemStatus));
        assertEquals("Coupon Cancelled", text(scan("MLD 2 9002"), R.id.txtCouponRedeemStatus));
        // Compared with the string resource, so the check holds whatever wording that resource
        // has.
        assertEquals(getString(R.string.string_meal_expired), text(scan("MLD 1 9003"), R.id.txtCouponMessageValue));
        assertEquals("Future Date", text(scan("MLD 1 9004"), R.id.txtCouponRedeemStatus));
        // This coupon is not mapped to supplier 101.
        assertEquals("Supplier Not Mapped", text(scan("MLD 1 9101"), R.id.txtCouponRedeemStatus));
    }

    private static String getString(int id) {
        return context().getString(id);
    }
}
