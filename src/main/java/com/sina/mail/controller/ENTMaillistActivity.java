/*
 * Shows the mail list layout; it keeps no state and handles no events.
 */
package com.sina.mail.controller;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sina.mail.enterprise.R;

public class ENTMaillistActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_list);
    }
}
