/*
 * Base fragment that adds back navigation and result passing between Navigation destinations. A
 * screen calls observeSavedState to watch a key on its own back-stack entry. The screen opened
 * from it calls setSavedStateValue, which writes the same key on the previous entry. goBack pops
 * the nav back stack and finishes the activity when nothing is popped.
 */
package com.jalsario.business.common;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.internal.Intrinsics;

public class BaseFragment extends Fragment {


    /**
     * Targets the previous back-stack entry, so the value reaches the screen below this one. When
     * there is no such entry, or a lookup fails, the value is silently dropped.
     */
    public final <T> void setSavedStateValue(String key, T value) {
        try {
            NavController navController = NavHostFragment.findNavController(this);
            Intrinsics.checkExpressionValueIsNotNull(navController, "NavHostFragment.findNavController(this)");
            androidx.navigation.NavBackStackEntry currentBackStackEntry = navController.getPreviousBackStackEntry();
            androidx.lifecycle.SavedStateHandle savedStateHandle;
            androidx.lifecycle.MutableLiveData liveData;
            if (currentBackStackEntry != null && (savedStateHandle = currentBackStackEntry.getSavedStateHandle()) != null) {
                liveData = savedStateHandle.getLiveData(key);
            } else {
                liveData = null;
            }
            if (liveData != null) {
                // LiveData.setValue must run on the main thread; a call from another thread
                // throws, and the catch below swallows it.
                liveData.setValue(value);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses the entry from navController.getCurrentBackStackEntry() both as the key's source and as the lifecycle owner
     * passed with the observer; any exception is swallowed.
     */
    public final <T> void observeSavedState(String key, androidx.lifecycle.Observer<T> observer) {
        try {
            NavController navController = NavHostFragment.findNavController(this);
            Intrinsics.checkExpressionValueIsNotNull(navController, "NavHostFragment.findNavController(this)");
            androidx.navigation.NavBackStackEntry currentBackStackEntry = navController.getCurrentBackStackEntry();
            if (currentBackStackEntry != null) {
                androidx.lifecycle.SavedStateHandle savedStateHandle = currentBackStackEntry.getSavedStateHandle();
                androidx.lifecycle.MutableLiveData liveData = savedStateHandle.getLiveData(key);
                liveData.observe(currentBackStackEntry, observer);
            }
        } catch (Exception ignored) {
        }
    }

    public final void goBack() {
        // In a LeafActivity host the activity is finished, yet the nav pop below is still
        // attempted.
        if (requireActivity() instanceof LeafActivity) {
            requireActivity().finish();
        }

        try {
            NavController n = NavHostFragment.findNavController(this);
            Intrinsics.checkExpressionValueIsNotNull(n, "NavHostFragment.findNavController(this)");
            if (n.popBackStack()) {
                return;
            }
        } catch (Exception ignored) {

        }
        // Reached when there is no NavHost or when navController.popBackStack() returns false.
        requireActivity().finish();
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
