/*
 * Opens one of several navigation graphs inside a single fragment container, choosing the graph
 * from the launching intent's extras. It can then jump straight to a given action. The "bundle"
 * extra becomes the start destination's arguments, and "actionId" names the action to run after
 * the graph is set.
 */
package com.jalsario.business.edit;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.jalsario.business.common.BaseActivity;
import com.jalsario.smartcam.R;

import kotlin.jvm.internal.Intrinsics;

public final class ContainerActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int graph;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A missing "MakeupCategory" extra reads as 0 and opens the photo makeup graph. Values 2,
        // 5 and any other unlisted number fall to the default graph; for example, 3 selects
        // skin_detect.
        int category = getIntent().getIntExtra("MakeupCategory", 0);
        switch (category) {
            case 0:
                graph = R.navigation.photo_makeup;
                break;
            case 1:
                graph = R.navigation.live_makeup;
                break;
            case 3:
                graph = R.navigation.skin_detect;
                break;
            case 4:
                graph = R.navigation.account_login;
                break;
            case 6:
                graph = R.navigation.main;
                break;
            default:
                graph = R.navigation.parase_makeup_from_picture;
                break;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "getSupportFragmentManager(...)");
        // The cast expects the container to hold a NavHostFragment. If no fragment is found,
        // navController stays null and the method returns before reading "actionId".
        NavHostFragment navHostFragment = (NavHostFragment) fragmentManager.findFragmentById(R.id.view_fragment_container);
        NavController navController = null;
        if (navHostFragment != null) {
            navController = navHostFragment.getNavController();
            Intrinsics.checkNotNullExpressionValue(navController, "getNavController(...)");
            // The controller's graph inflater is created on first use.
            // The graph must be set before the navigate call below; "bundle" becomes the start
            // destination's arguments and may be null.
            navController.setGraph(navController.getNavInflater().inflate(graph), bundle);
        }
        if (navController == null) {
            return;
        }
        // -1 means no action was requested. Popping first takes the start destination off the back
        // stack, so the action's target does not sit on top of it.
        int actionId = getIntent().getIntExtra("actionId", -1);
        if (actionId != -1) {
            navController.popBackStack();
            navController.navigate(actionId, null, null);
        }
    }
}
