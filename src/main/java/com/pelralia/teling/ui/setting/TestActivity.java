/*
 * Shows a ShareFragment in fragment_container when the activity starts fresh.
 */
package com.pelralia.teling.ui.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.fragment.ShareFragment;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Added on a fresh start only; a recreated activity gets its fragment back. activity_test
        // must contain fragment_container.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = new ShareFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.add(R.id.fragment_container, fragment);

        // commit schedules the transaction rather than running it immediately, so the fragment is
        // attached after onCreate returns.
        transaction.commit();
    }
}
