/*
 * Applies a connectivity state, captured at construction, to the holder of a network callback,
 * checking it against the holder's stored state before the holder's listener hears of it.
 */
package core;

import com.bumptech.glide.util.Util;

import java.util.Objects;

public class NetworkStateRunnable implements Runnable {

    public final NetworkMonitor.NetworkCallbackHolder.NetworkCallbackImpl callback;
    public final boolean                                                  enabled;

    public NetworkStateRunnable(NetworkMonitor.NetworkCallbackHolder.NetworkCallbackImpl callback, boolean enabled) {
        this.callback = callback;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        Objects.requireNonNull(callback);
        // assertMainThread throws on any other thread, so this runnable must run on the main
        // thread; the holder's state is read and written without locking.
        Util.assertMainThread();
        NetworkMonitor.NetworkCallbackHolder holder = callback.holder;
        // Only notify the listener when the state actually changed.
        boolean wasConnected = holder.isConnected;
        holder.isConnected = enabled;
        if (wasConnected != enabled) {
            holder.listener.onConnectivityChanged(enabled);
        }
    }
}
