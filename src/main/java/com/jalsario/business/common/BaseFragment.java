package com.jalsario.business.common;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import v5.y_2;

/**
 * Shared base for fragments in a navigation graph. Each helper swallows exceptions, so outside a
 * NavHost it simply has no effect.
 */
public class BaseFragment extends Fragment {


    /**
     * Does nothing when no back stack entry or saved-state handle is found, or when any step
     * throws.
     */
    public final <T> void setSavedStateValue(String key, T value) {
        try {
            NavController navController = NavHostFragment.findNavController(this);
            y_2.d(navController, "NavHostFragment.findNavController(this)");
            androidx.navigation.f_2 currentBackStackEntry = navController.e();
            androidx.lifecycle.x_2 savedStateHandle;
            androidx.lifecycle.s_2 liveData;
            if (currentBackStackEntry != null && (savedStateHandle = currentBackStackEntry.b()) != null) {
                liveData = savedStateHandle.a(key);
            } else {
                liveData = null;
            }
            if (liveData != null) {
                liveData.j(value);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses the entry from navController.c() both as the key's source and as the lifecycle owner
     * passed with the observer; any exception is swallowed.
     */
    public final <T> void observeSavedState(String key, androidx.lifecycle.t_2<T> observer) {
        try {
            NavController navController = NavHostFragment.findNavController(this);
            y_2.d(navController, "NavHostFragment.findNavController(this)");
            androidx.navigation.f_2 currentBackStackEntry = navController.c();
            if (currentBackStackEntry != null) {
                androidx.lifecycle.x_2 savedStateHandle = currentBackStackEntry.b();
                androidx.lifecycle.s_2 liveData = savedStateHandle.a(key);
                liveData.e(currentBackStackEntry, observer);
            }
        } catch (Exception ignored) {
        }
    }

    public final void goBack() {
        // A LeafActivity is finished at once, yet the navigation check below still runs
        // afterwards.
        if (j0() instanceof LeafActivity) {
            j0().finish();
        }

        try {
            NavController n = NavHostFragment.findNavController(this);
            y_2.d(n, "NavHostFragment.findNavController(this)");
            if (n.h()) {
                return;
            }
        } catch (Exception ignored) {

        }
        // Reached when there is no NavHost or when navController.h() returns false.
        j0().finish();
    }


    @Override
    public void Z() {
        D = true;
    }
}
