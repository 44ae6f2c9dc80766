/*
 * Callback told true when a network becomes available and false when it is lost.
 */
package com.jalsario.business.common;

/**
 * 网络状态监听接口
 */
public interface NetworkStateListener {
    void onNetworkStateChanged(boolean isAvailable);
}
