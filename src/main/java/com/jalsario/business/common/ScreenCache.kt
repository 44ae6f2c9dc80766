package com.jalsario.business.common

/**
 * The status bar height in pixels, looked up once per process and shared with WindowUtils; null
 * until the first lookup.
 */
object ScreenCache {
    var statusBarHeight: Int?
        get() = WindowUtils.cachedStatusBarHeight
        set(value) {
            WindowUtils.cachedStatusBarHeight = value
        }
}
