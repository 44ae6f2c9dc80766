package com.jalsario.business.account

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.session.UserSessionManager

/**
 * Forwards login and logout to [onChange] while the owner lifecycle is created: the new user on
 * login, null on logout. Listening starts at ON_CREATE and stops at ON_DESTROY.
 */
class AccountStatusObserver(private val onChange: (User?) -> Unit) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        UserSessionManager.authListeners.add(onChange)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        UserSessionManager.authListeners.remove(onChange)
    }
}
