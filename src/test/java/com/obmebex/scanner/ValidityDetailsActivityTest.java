/*
 * Robolectric tests of the validity screen against the local server, signed in as supplier 101
 * before each test. check() opens the screen with a code in the "encrypt" extra and waits until
 * its result layout is visible, because the request runs on a real thread. The tests compare
 * status texts for codes whose server records differ. The last test removes the network and
 * expects both this screen and the scan details screen to open the connection-failed screen
 * instead.
 */
package com.obmebex.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.obmebex.scanner.autoScan.ActivityScanDetails;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ValidityDetailsActivityTest extends ServerTest {

    @Before
    public void signIn() {
        signedIn();
    }

    private ValidityDetailsActivity check(String code) throws Exception {
        ValidityDetailsActivity validity = Robolectric.buildActivity(ValidityDetailsActivity.class,
                new Intent(context(), ValidityDetailsActivity.class).putExtra("encrypt", code)).setup().get();
        // The result layout becomes visible only once a reply has been handled, so this is the
        // signal that the check is done.
        waitUntil(() -> validity.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        return validity;
    }

    @Test
    public void showsATicketsStatusAndDate() throws Exception {
        ValidityDetailsActivity validity = check("T 1 A 11 501 RT01001 1");
        assertEquals("Unused", text(validity, R.id.status));
        assertEquals("Ref./Bill Number : RT01001", text(validity, R.id.txt_rt_number));
        // Only the label is compared; the date after it depends on the server's data.
        assertTrue(text(validity, R.id.txt_date).startsWith("Valid Till : "));

        // Each reference number maps to one server record, and that record gives the status: Used,
        // Cancel, or Expired.
        assertEquals("Used", text(check("T 1 A 11 501 RT01009 1"), R.id.status));
        assertEquals("Cancel", text(check("T 1 A 11 501 RT01003 1"), R.id.status));
        assertEquals("Expired", text(check("T 1 A 11 501 RT01005 1"), R.id.status));
    }

    @Test
    public void anUnknownCodeIsRecordNotFound() throws Exception {
        ValidityDetailsActivity validity = check("T 1 A 11 501 RT09999 1");
        assertEquals("Record not found", text(validity, R.id.status));
        // For an unknown code the extra status line is also shown.
        assertEquals(View.VISIBLE, validity.findViewById(R.id.txt_status).getVisibility());
    }

    @Test
    public void showsAMealCouponsResult() throws Exception {
        ValidityDetailsActivity validity = check("MLD 1 9001");
        assertEquals("Unused", text(validity, R.id.status));
        assertEquals("Tour Name : Dinner at Oasis Grill", text(validity, R.id.service_name));
        assertEquals("Cancel", text(check("MLD 2 9002"), R.id.status));
    }

    @Test
    public void withoutAConnectionTheScreensOpenConnectionFailed() {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screens treat the device as offline before they send any
        // request.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        ValidityDetailsActivity validity = Robolectric.buildActivity(ValidityDetailsActivity.class,
                new Intent(context(), ValidityDetailsActivity.class).putExtra("encrypt", "MLD 1 9001")).setup().get();
        // No wait is needed: the redirect happens during setup, before any request thread starts.
        assertEquals(ActivityConnectionFailed.class.getName(), startedClass(shadowOf(validity).getNextStartedActivity()));
        ActivityScanDetails details = Robolectric.buildActivity(ActivityScanDetails.class,
                new Intent(context(), ActivityScanDetails.class).putExtra("encrypt", "RT01002T11501A1")).setup().get();
        assertEquals(ActivityConnectionFailed.class.getName(), startedClass(shadowOf(details).getNextStartedActivity()));
    }
}
