// Stand-in for Fragmentation (me.yokeyword.fragmentation): root fragments in one container, shown one at a time.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    private boolean inBackSupport;

    /** Hands back to onBackPressedSupport; a back that it asks for itself is the platform's. */
    @Override
    public void onBackPressed() {
        if (inBackSupport) {
            super.onBackPressed();
            return;
        }
        inBackSupport = true;
        try {
            onBackPressedSupport();
        } finally {
            inBackSupport = false;
        }
    }

    /** By default: pop the fragment back stack, or finish. */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    /** Adds all fragments to the container and hides all but the one at showPosition; safe from any thread. */
    public void loadMultipleRootFragment(final int containerId, final int showPosition, final ISupportFragment... toFragments) {
        runOnUiThread(() -> {
            if (isFinishing()) return;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < toFragments.length; i++) {
                Fragment fragment = (Fragment) toFragments[i];
                transaction.add(containerId, fragment, fragment.getClass().getName());
                if (i != showPosition) transaction.hide(fragment);
            }
            transaction.commitAllowingStateLoss();
        });
    }

    /** Shows one fragment and hides the other ISupportFragments of its container. */
    public void showHideFragment(ISupportFragment showFragment) {
        if (showFragment == null) return;
        Fragment show = (Fragment) showFragment;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction().show(show);
        for (Fragment fragment : manager.getFragments())
            if (fragment != show && fragment instanceof ISupportFragment && fragment.getId() == show.getId()) transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
    }
}
