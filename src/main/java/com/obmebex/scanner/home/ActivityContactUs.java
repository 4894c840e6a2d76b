/*
 * Screen that reads the number kept in Pref, shows it, and on the call button opens the dialer
 * with that number filled in, without placing the call.
 */
package com.obmebex.scanner.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obmebex.scanner.R;
import com.obmebex.scanner.prefreancess.Pref;

/**
 * Shows the supplier's support number and opens the dialer with it, as the other screens do.
 */
public class ActivityContactUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // Read once at creation; the click lambda captures this copy, so a number changed in Pref
        // while the screen is open is not dialed.
        final String phoneNo = Pref.getInstance(this).getUserPhoneNo();
        ((TextView) findViewById(R.id.txtPhone)).setText(phoneNo);
        findViewById(R.id.btnCall).setOnClickListener(view ->
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo))));
    }
}
