package com.obmebex.scanner;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown in place of a screen whose request could not be sent because there is no connection.
 */
public class ActivityConnectionFailed extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_failed);
    }
}
