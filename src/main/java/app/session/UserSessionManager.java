/*
 * Keeps the signed-in User in a static field backed by the MMKV store "currentUserInfo", which
 * holds a boolean login flag and a parcelled user. isLoggedIn and getCurrentUser check memory
 * first and fall back to storage. login and logout update both memory and storage and call the
 * registered auth listeners.
 */
package app.session;

import kotlin.Unit;

import com.jalsario.business.MakeupApp;
import com.jalsario.business.account.User;
import com.jalsario.business.common.MmkvHelper;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * 内存缓存 + MMKV 持久化，内存优先。
 */
public final class UserSessionManager {
    public static final UserSessionManager INSTANCE = new UserSessionManager();
    public static User currentUser = null;

    public static boolean isLoggedIn() {
        if (currentUser != null) return true;
        // With memory empty, the stored flag alone decides the result; no stored user is required.
        return MmkvHelper.getBoolean("currentUserInfo", "keyIsLogin", false, null);
    }

    public static User getCurrentUser() {
        if (!isLoggedIn()) return null;
        if (currentUser != null) return currentUser;

        // MMKV is initialised before the direct mmkvWithID access below.
        if (!MmkvHelper.initialized) {
            MmkvHelper.init(MakeupApp.getInstance());
        }
        User stored = MMKV.mmkvWithID("currentUserInfo").decodeParcelable("keyUser", User.class);
        // If the flag is true but no user was stored, this returns null even though isLoggedIn
        // reported true.
        if (stored != null) currentUser = stored;
        return currentUser;
    }

    public static void login(User user) {
        // Listeners fire only on a change from no user to a user; replacing one user with another
        // does not notify.
        boolean wasLoggedOut = (currentUser == null);
        currentUser = user;
        MmkvHelper.putBoolean("currentUserInfo", "keyIsLogin", true, null);
        if (!MmkvHelper.initialized) {
            MmkvHelper.init(MakeupApp.getInstance());
        }
        MMKV.mmkvWithID("currentUserInfo").encode("keyUser", user);
        if (wasLoggedOut) notifyAuthStateChanged(user);
    }

    public static void logout() {
        currentUser = null;
        MmkvHelper.putBoolean("currentUserInfo", "keyIsLogin", false, null);
        // Listeners are always notified with null, even if nobody was logged in. The stored user
        // stays in MMKV, but the false flag makes getCurrentUser return null.
        notifyAuthStateChanged(null);
    }

    /**
     * Listeners run in insertion order. Adding or removing a listener from inside a callback would
     * throw ConcurrentModificationException during iteration.
     */
    public static final ArrayList<Function1<User, Unit>> authListeners =
            new ArrayList<>(4);

    private static void notifyAuthStateChanged(User user) {
        for (Function1<User, Unit> listener : authListeners) {
            listener.invoke(user);
        }
    }
}
