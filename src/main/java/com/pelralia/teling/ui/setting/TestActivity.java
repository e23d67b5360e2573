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

        // This is added on every onCreate with no check of savedInstanceState. activity_test must
        // contain fragment_container.
        Fragment fragment = new ShareFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.add(R.id.fragment_container, fragment);

        // commit() only schedules the transaction, so the fragment is attached after this method
        // returns.
        transaction.commit();
    }
}
