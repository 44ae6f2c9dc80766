package com.jalsario.business.account.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.jalsario.business.common.BaseFragment;
import com.jalsario.business.common.MiscHelper;
import com.jalsario.smartcam.R;

import java.util.HashMap;

import drawable.DrawableFactory;

import app.session.UserSessionManager;

import span.PolicyLinkSpan;

import t5.l;

import v5.y_2;

/**
 * 描 述：登录
 */
public final class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Login screen: the user checks the privacy box and enters a phone number, then moves on to
     * the verification step.
     */
    public TextView sendVerifyBtn;
    public CheckBox privacyStatus;
    public EditText inputView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        y_2.h(view, "view");

        // An already logged-in session leaves this screen; the host is finished only when
        // navController.h() returns false.
        if (UserSessionManager.isLoggedIn()) {
            NavController navController = NavHostFragment.findNavController(this);
            y_2.d(navController, "NavHostFragment.findNavController(this)");
            if (!navController.h()) {
                j0().finish();
            }
        }
        //隐私条款
        privacyStatus = view.findViewById(R.id.privacyStatus);
        String privacy = k0().getString(R.string.privacy);
        y_2.g(privacy, "getString(...)");
        String service = k0().getString(R.string.service);
        y_2.g(service, "getString(...)");
        // Both link texts are inserted into one declaration string, and each span is placed by
        // searching that string for the link text, so each text must appear in it verbatim.
        String des = k0().getString(R.string.account_privacy_declaration, privacy, service);
        y_2.g(des, "getString(...)");
        //checkbox
        CheckBox checkBox = privacyStatus;
        SpannableString s = new SpannableString(des);
        int linkColor = view.getContext().getColor(R.color.color_1c);
        int index = l.R(des, privacy, 0, false, 6);
        // The span covers index to index + length, the whole link text; 0 and 1 tell the two
        // policy spans apart.
        s.setSpan(new PolicyLinkSpan(k0(), 0, linkColor), index, index + privacy.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        index = l.R(des, service, 0, false, 6);
        s.setSpan(new PolicyLinkSpan(k0(), 1, linkColor), index, index + service.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        checkBox.setText(s);
        // Without a LinkMovementMethod the spans are drawn but taps on them are not delivered to
        // the spans.
        privacyStatus.setMovementMethod(LinkMovementMethod.getInstance());

        //get verify
        sendVerifyBtn = (TextView) view.findViewById(R.id.btn_get_verify_code);
        sendVerifyBtn.setOnClickListener(this);
        // Stays disabled until the input holds exactly 11 characters, as the watcher below
        // enforces.
        sendVerifyBtn.setEnabled(false);
        sendVerifyBtn.setBackground(DrawableFactory.selectorWithRadius(22.0F));

        //input
        inputView = view.findViewById(R.id.phone_number_input);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked, not the content: 11 characters enables the button,
                // and any other length, including 12, disables it.
                sendVerifyBtn.setEnabled(String.valueOf(s).length() == 11);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //back
        view.findViewById(R.id.titleLeftBack).setOnClickListener(this);
    }

    @Override
    public void onClick(@Nullable View view) {
        // A null view gives a null id and falls into the branch that only reacts to the back
        // button.
        Integer id = view != null ? view.getId() : null;
        if (id == null || id != R.id.btn_get_verify_code) {
            //返回键
            if (id != null && id == R.id.titleLeftBack) {
                goBack();
            }
        } else {
            // Sending a code requires the privacy box to be checked; otherwise only a toast is
            // shown.
            if (!privacyStatus.isChecked()) {
                MiscHelper.getInstance().showToastResource(R.string.privacy_check_tip);
                return;
            }
            String phoneNumber = inputView.getText().toString();
            HashMap map = new HashMap();
            if (phoneNumber == null) {
                throw new IllegalArgumentException("Argument \"phoneNumber\" is marked as non-null but was passed a null value.");
            }
            map.put("phoneNumber", phoneNumber);
            NavController navController = NavHostFragment.findNavController(this);
            y_2.d(navController, "NavHostFragment.findNavController(this)");
            Bundle args = new Bundle();
            // Only the phone number is passed on to the verify step, as a String under
            // "phoneNumber".
            if (map.containsKey("phoneNumber")) {
                args.putString("phoneNumber", (String) map.get("phoneNumber"));
            }
            navController.navigate(R.id.goVerifyPhone, args, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        y_2.h(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

}
