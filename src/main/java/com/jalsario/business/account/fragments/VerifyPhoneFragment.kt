/*
 * Lets the user enter an SMS code sent to a phone number and signs them in with it. onViewCreated
 * reads the number from the arguments, requests a code right away and starts the countdown on the
 * verify view. The commit button stays disabled until the input holds exactly four characters.
 * Pressing it sends the number and code to the login endpoint, stores the returned User in the
 * session and closes the activity. Request errors go to ErrorLogger's toast.
 */
package com.jalsario.business.account.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.jalsario.business.account.User
import com.jalsario.business.common.BaseFragment
import com.jalsario.business.common.views.CountDownVerifyView
import com.jalsario.business.tools.HttpRequest
import com.jalsario.smartcam.R
import drawable.DrawableFactory
import app.session.UserRepository
import app.session.UserSessionManager
import kotlinx.coroutines.launch

class VerifyPhoneFragment : BaseFragment(), View.OnClickListener {
    var phoneNumber = ""
    lateinit var verifyView: CountDownVerifyView
    lateinit var commitBtn: TextView
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_verify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Falls back to an empty string when the "phoneNumber" argument is missing. That empty
        // value is still sent to both the code request and the login request.
        phoneNumber = arguments?.getString("phoneNumber") ?: ""
        verifyView = view.findViewById(R.id.verify_code)
        commitBtn = view.findViewById(R.id.btn_commit)
        commitBtn.setOnClickListener(this)
        commitBtn.isEnabled = false
        commitBtn.background = DrawableFactory.selectorWithRadius(22F)
        verifyView.verifyCodeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Checked on every edit: "123" and "12345" disable the button, "1234" enables it,
                // and null text also disables it.
                commitBtn.isEnabled = s?.length == 4
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        verifyView.setResendClickListener(this)
        // Runs each time the view is created, so every new view requests another code and restarts
        // the countdown.
        sendVerifyCode()
        verifyView.startCountDown()
        view.findViewById<View>(R.id.titleLeftBack).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.titleLeftBack -> goBack()

            R.id.btn_commit -> {
                val code = verifyView.getVerifyCode()
                HttpRequest("https://services.vendor.example/account/login").run {
                    addParam("phone", phoneNumber)
                    responseType = User::class.java
                    notifyOnMain = true
                    addParam("phoneCode", code!!)
                    addParam("verifySmsType", "1")
                    // On failure, ErrorLogger receives the error code and message. On success, the
                    // lambda gets the parsed User, stores it and finishes the activity.
                    execute<User>(ErrorLogger) { user ->
                        UserSessionManager.login(user)
                        requireActivity().finish()
                    }
                }
            }
            R.id.send_verify_code -> {
                // Reached through the listener set with setResendClickListener. Unlike
                // onViewCreated, this sends a new code without calling startCountDown.
                sendVerifyCode()
            }
        }
    }

    fun sendVerifyCode() {
        // The coroutine is tied to the view lifecycle, so the send is cancelled if the view is
        // destroyed before it completes.
        viewLifecycleOwner.lifecycleScope.launch {
            UserRepository.sendCode(phoneNumber, 1)
        }
    }
}
