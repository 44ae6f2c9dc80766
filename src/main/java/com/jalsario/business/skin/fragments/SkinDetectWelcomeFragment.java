/*
 * Welcome screen of the skin detection flow, with a back button, a start-detection button and a
 * report-history button that all use this fragment as their click listener. onClick picks the
 * action by view id. It either goes back through BaseFragment.goBack or navigates with the shared
 * NavOptions to the detection or the history destination.
 */
package com.jalsario.business.skin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.jalsario.business.common.BaseFragment;
import com.jalsario.business.common.NavOptionsHolder;
import com.jalsario.smartcam.R;

import statusbar.StatusBarHelper;

/**
 * 肤质检测欢迎页
 */
public final class SkinDetectWelcomeFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skin_detect_welcome, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The back button is kept in a local because it is used twice: for the click listener and
        // for the status-bar helper call below.
        View leftBack = view.findViewById(R.id.titleLeftBack);
        leftBack.setOnClickListener(this);
        view.findViewById(R.id.skinDetectNow).setOnClickListener(this);
        view.findViewById(R.id.skinDetectReportHistory).setOnClickListener(this);

        StatusBarHelper.applyTopPadding(requireActivity(), 0, leftBack);
    }

    @Override
    public void onClick(View v) {
        // A null view gives a null id, which fails every check and returns without acting. Any id
        // other than the three registered buttons is ignored the same way.
        Integer viewId = v != null ? v.getId() : null;
        if (viewId == null || viewId != R.id.titleLeftBack) {
            if (viewId == null || viewId != R.id.skinDetectNow) {
                if (viewId == null || viewId != R.id.skinDetectReportHistory) {
                    return;
                } else {
                    NavController controller0 = NavHostFragment.findNavController(this);
                    controller0.navigate(R.id.goHistoryList, (Bundle) null, NavOptionsHolder.getNavOptions());
                }
            } else {
                NavController controller1 = NavHostFragment.findNavController(this);
                controller1.navigate(R.id.startSkinDetect, (Bundle) null, NavOptionsHolder.getNavOptions());
            }
        } else {
            goBack();
        }
    }
}
