/*
 * Robolectric tests of the main screen's history and account tabs, each starting with the
 * inherited signedIn(). openTab builds MainActivity, clicks one cell of the bottom bar and runs
 * the pending fragment transactions, so the tab's views exist before a test reads them. Outcomes
 * are read from views, from Pref and from the intents the activity's shadow records, which lets
 * the tests check what would be started without launching it.
 */
package com.obmebex.scanner.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obmebex.scanner.ActivityRecentScanActivity;
import com.obmebex.scanner.R;
import com.obmebex.scanner.ServerTest;
import com.obmebex.scanner.login.ActivityLogin;
import com.obmebex.scanner.prefreancess.Pref;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HistoryAndProfileTest extends ServerTest {

    /** Opens the main screen and taps the bar's cell: 0 history, 1 home, 2 account. */
    private MainActivity openTab(int cell) {
        // Set up before MainActivity is built, so the provider Picasso takes its context from
        // exists when the screen loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottomNavigation)).getChildAt(cell).performClick();
        // Fragment transactions are queued; without running them here, the chosen tab's fragment
        // and its views would not be attached yet.
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    @Test
    public void historyListsRecentTransactionsAndOpensTheFullScreen() throws Exception {
        signedIn();
        MainActivity main = openTab(0);
        RecyclerView list = main.findViewById(R.id.recyclerRecent);
        // The adapter is set asynchronously, so the list is read only after it appears.
        waitUntil(() -> list.getAdapter() != null);

        // today's five tickets and yesterday's redeemed one
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.txtNoTransactions).getVisibility());
        main.findViewById(R.id.btnAllTransactions).performClick();
        assertEquals(ActivityRecentScanActivity.class.getName(), startedClass(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void historyWithoutTransactionsShowsTheEmptyText() throws Exception {
        // Supplier id 103 is set after sign-in; the empty text is expected because the history
        // reply for that supplier has no rows.
        signedIn().setIsUserSuppId(103);
        MainActivity main = openTab(0);
        // The wait is the check: the test passes once the empty text shows.
        waitUntil(() -> main.findViewById(R.id.txtNoTransactions).getVisibility() == View.VISIBLE);
    }

    @Test
    public void accountShowsTheSupplierAndLogsOut() {
        // The login flag is set to true first, so the logout below is seen turning it back to
        // false.
        signedIn().setIsUserLogin(true);
        MainActivity main = openTab(2);
        assertEquals("Desert Tours", text(main, R.id.txt_name));
        assertEquals("Login By - admin", text(main, R.id.tv_login_by));

        main.findViewById(R.id.logout).performClick();
        assertFalse(Pref.getInstance(main).getUserIsLogin());
        assertTrue(main.isFinishing());
        assertEquals(ActivityLogin.class.getName(), startedClass(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void contactUsShowsAndDialsTheSupportNumber() {
        signedIn();
        MainActivity main = openTab(2);
        main.findViewById(R.id.contact_us).performClick();
        Intent contact = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityContactUs.class.getName(), startedClass(contact));

        ActivityContactUs contactUs = Robolectric.buildActivity(ActivityContactUs.class, contact).setup().get();
        assertEquals("+971500000000", text(contactUs, R.id.txtPhone));
        contactUs.findViewById(R.id.btnCall).performClick();
        Intent dial = shadowOf(contactUs).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the tel: number filled in and places no call, so
        // no call permission is involved.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+971500000000", dial.getDataString());
    }
}
