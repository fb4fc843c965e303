/*
 * Launcher screen that hosts TaskEvaluatFragment in the content area and passes it the launch
 * intent's extras as its arguments.
 */
package com.rallerex.witkeyhelp.view.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.rallerex.witkeyhelp.view.impl.fragment.TaskEvaluatFragment;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new TaskEvaluatFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
