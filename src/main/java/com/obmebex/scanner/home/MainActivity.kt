/*
 * Shows the app's main screen: a bottom navigation bar with three tabs above a container whose
 * fragment changes when a tab is clicked. onCreate builds the bar, puts a HomeFragment in the
 * container and then marks the home tab as shown. The click listener maps each tab id to a
 * fragment and swaps the container's content.
 */
package com.obmebex.scanner.home

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.etebarian.meowbottomnavigation.MeowBottomNavigation
import com.obmebex.scanner.R
import com.obmebex.scanner.home.fragment.HistoryFragment
import com.obmebex.scanner.home.fragment.HomeFragment
import com.obmebex.scanner.home.fragment.ProfileFragment

class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Ids given to the bar's models and matched against it.id in the click listener.
         */
        private const val ID_EXPLORE = 2
        private const val ID_HOME = 1
        private const val ID_MESSAGE = 3
        private const val ID_NOTIFICATION = 4
        private const val ID_ACCOUNT = 5
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val bottomNavigation = findViewById<MeowBottomNavigation>(R.id.bottomNavigation)

        bottomNavigation.add(MeowBottomNavigation.Model(ID_EXPLORE, R.drawable.ic_history))
        bottomNavigation.add(MeowBottomNavigation.Model(ID_HOME, R.drawable.ic_qr_code))
        bottomNavigation.add(MeowBottomNavigation.Model(ID_ACCOUNT, R.drawable.ic_account))

        bottomNavigation.setCount(ID_NOTIFICATION, "115")

        val fragmentManager = supportFragmentManager
        var fragmentTransaction = fragmentManager.beginTransaction()
        // The container gets HomeFragment before show(ID_HOME), so the first content matches the
        // highlighted tab.
        fragmentTransaction.replace(R.id.container, HomeFragment())
        fragmentTransaction.commit()

        bottomNavigation.show(ID_HOME)

        bottomNavigation.setOnShowListener {
            val name: String = when (it.id) {
                else -> ""
            }

            Log.i("Test", "$name is selected")
        }

        bottomNavigation.setOnClickMenuListener {

            val fragmentManager = supportFragmentManager
            var fragmentTransaction = fragmentManager.beginTransaction()
            // Any id without its own fragment, unknown ones included, falls back to HomeFragment,
            // so a fragment is always produced.
            val fragment : Fragment = when (it.id) {
                ID_EXPLORE -> HistoryFragment()
                ID_HOME -> HomeFragment()
                ID_MESSAGE -> HomeFragment()
                ID_NOTIFICATION -> HomeFragment()
                ID_ACCOUNT -> ProfileFragment()
                else -> HomeFragment()
            }

            // Each click builds a new instance, and replace removes the fragment the container
            // held.
            fragmentTransaction.replace(R.id.container, fragment)
            fragmentTransaction.commit()
        }

    }

}
