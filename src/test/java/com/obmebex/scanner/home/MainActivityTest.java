/*
 * Checks that MainActivity first shows HomeFragment and that each cell of the bottom bar swaps its
 * fragment into the container, read after pending transactions are run.
 */
package com.obmebex.scanner.home;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obmebex.scanner.R;
import com.obmebex.scanner.ServerTest;
import com.obmebex.scanner.home.fragment.HistoryFragment;
import com.obmebex.scanner.home.fragment.HomeFragment;
import com.obmebex.scanner.home.fragment.ProfileFragment;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ServerTest {

    private Fragment shown(MainActivity main) {
        // Runs queued transactions first; otherwise findFragmentById could still return the
        // previous tab's fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void showsHomeThenTheBarSwitchesToHistoryAndAccount() {
        signedIn();
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main) instanceof HomeFragment);

        // the bar's cells, in the order MainActivity adds them: history, home, account
        ViewGroup bar = main.findViewById(R.id.bottomNavigation);
        bar.getChildAt(0).performClick();
        assertTrue(shown(main) instanceof HistoryFragment);
        // The tapped cell is also marked selected by the bar.
        assertTrue(bar.getChildAt(0).isSelected());
        bar.getChildAt(2).performClick();
        assertTrue(shown(main) instanceof ProfileFragment);
        bar.getChildAt(1).performClick();
        assertTrue(shown(main) instanceof HomeFragment);
    }
}
