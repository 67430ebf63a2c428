/*
 * Activity that only shows the fragment_admin layout.
 */
package com.sytelix.pes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AdminAprovalActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_admin);
    }
}
