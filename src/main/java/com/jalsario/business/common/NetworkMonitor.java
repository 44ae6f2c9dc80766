/*
 * Network callback that records the current network and tells every registered
 * NetworkStateListener when a network is gained or lost. The listener list is guarded by a
 * read-write lock: notifications hold the read lock while they loop. currentNetwork is set before
 * listeners are told, so they can read it.
 */
package com.jalsario.business.common;

import android.net.ConnectivityManager;
import android.net.Network;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 网络监视器
 */
@SuppressWarnings("ConstantConditions")
public final class NetworkMonitor extends ConnectivityManager.NetworkCallback {
    public static final NetworkMonitor instance = new NetworkMonitor();
    /**
     * Starts with room for four listeners and grows as needed; change it only under the write
     * lock.
     */
    public static final ArrayList<NetworkStateListener> listeners = new ArrayList<>(4);
    public static final ReentrantReadWriteLock listenersLock = new ReentrantReadWriteLock();

    /**
     * 当前联网状态
     */
    public static Network currentNetwork;

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        network.toString();
        currentNetwork = network;
        // The read lock lets notifications run together while a thread holding the write lock
        // cannot change the list mid-loop.
        final Lock lock = listenersLock.readLock();
        lock.lock();
        try {
            for (final NetworkStateListener listener : listeners) {
                listener.onNetworkStateChanged(true);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        // Cleared before listeners get false, so they see no current network.
        currentNetwork = null;
        network.toString();
        final Lock lock = listenersLock.readLock();
        lock.lock();
        try {
            for (final NetworkStateListener listener : listeners) {
                listener.onNetworkStateChanged(false);
            }
        } finally {
            lock.unlock();
        }
    }
}
