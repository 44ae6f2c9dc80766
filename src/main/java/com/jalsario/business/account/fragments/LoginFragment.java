/*
 * Runs the phone-number login screen: on view creation it leaves at once if a session is already
 * logged in, and otherwise it wires up three controls. These are a privacy checkbox whose text
 * carries two policy spans, a verify-code button enabled only for 11-character input, and a back
 * arrow. onClick handles both buttons: the code button requires the checkbox to be ticked and then
 * navigates to the verify-phone destination, passing the typed number as the "phoneNumber"
 * argument.
 */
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

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * 描 述：登录
 */
public final class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The input watcher enables it and onClick receives its clicks; both depend on onViewCreated
     * having assigned it first.
     */
    public TextView sendVerifyBtn;
    /**
     * Read in onClick: while it is unticked, the verify-code button only shows a toast.
     */
    public CheckBox privacyStatus;
    public EditText inputView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");

        // An already logged-in session leaves this screen; the host is finished only when
        // navController.popBackStack() returns false.
        if (UserSessionManager.isLoggedIn()) {
            NavController navController = NavHostFragment.findNavController(this);
            Intrinsics.checkExpressionValueIsNotNull(navController, "NavHostFragment.findNavController(this)");
            if (!navController.popBackStack()) {
                requireActivity().finish();
            }
        }
        //隐私条款
        privacyStatus = view.findViewById(R.id.privacyStatus);
        String privacy = requireContext().getString(R.string.privacy);
        Intrinsics.checkNotNullExpressionValue(privacy, "getString(...)");
        String service = requireContext().getString(R.string.service);
        Intrinsics.checkNotNullExpressionValue(service, "getString(...)");
        // The declaration is formatted with the privacy and service strings inserted, so the
        // indexOf calls below can find each of them and mark exactly those ranges.
        String des = requireContext().getString(R.string.account_privacy_declaration, privacy, service);
        Intrinsics.checkNotNullExpressionValue(des, "getString(...)");
        //checkbox
        CheckBox checkBox = privacyStatus;
        SpannableString s = new SpannableString(des);
        int linkColor = view.getContext().getColor(R.color.color_1c);
        // Case-sensitive search from index 0; the span covers [index, index + length), so privacy
        // found at 12 with length 4 covers characters 12 to 15. The inserted text must be present
        // in des, because -1 is not a valid span start.
        int index = StringsKt.indexOf(des, privacy, 0, false);
        // The privacy range gets a span tagged 0 and the service range one tagged 1, both in
        // color_1c.
        s.setSpan(new PolicyLinkSpan(requireContext(), 0, linkColor), index, index + privacy.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        index = StringsKt.indexOf(des, service, 0, false);
        s.setSpan(new PolicyLinkSpan(requireContext(), 1, linkColor), index, index + service.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        checkBox.setText(s);
        // LinkMovementMethod lets touches on the checkbox text reach any clickable span inside it.
        privacyStatus.setMovementMethod(LinkMovementMethod.getInstance());

        //get verify
        sendVerifyBtn = (TextView) view.findViewById(R.id.btn_get_verify_code);
        sendVerifyBtn.setOnClickListener(this);
        // Starts disabled so that an empty field cannot request a code; only the watcher below
        // enables it.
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
                // This is an exact length check with no digit test: 10 characters keep the button
                // disabled, the 11th enables it, and a 12th disables it again.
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
        // A null view gives a null id, which matches neither button, so the click does nothing.
        Integer id = view != null ? view.getId() : null;
        if (id == null || id != R.id.btn_get_verify_code) {
            //返回键
            if (id != null && id == R.id.titleLeftBack) {
                goBack();
            }
        } else {
            // The agreement must be ticked before any navigation; otherwise a toast asks for it
            // and the click ends here.
            if (!privacyStatus.isChecked()) {
                MiscHelper.getInstance().showToastResource(R.string.privacy_check_tip);
                return;
            }
            // The text is passed as typed, with no trimming; an enabled button implies it
            // currently has 11 characters.
            String phoneNumber = inputView.getText().toString();
            HashMap map = new HashMap();
            if (phoneNumber == null) {
                throw new IllegalArgumentException("Argument \"phoneNumber\" is marked as non-null but was passed a null value.");
            }
            map.put("phoneNumber", phoneNumber);
            NavController navController = NavHostFragment.findNavController(this);
            Intrinsics.checkExpressionValueIsNotNull(navController, "NavHostFragment.findNavController(this)");
            Bundle args = new Bundle();
            // The key was just put, so args always carries "phoneNumber" for the destination.
            if (map.containsKey("phoneNumber")) {
                args.putString("phoneNumber", (String) map.get("phoneNumber"));
            }
            navController.navigate(R.id.goVerifyPhone, args, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

}
