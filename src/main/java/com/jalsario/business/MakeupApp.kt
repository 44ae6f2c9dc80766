package com.jalsario.business

import android.app.Application
import com.jalsario.business.common.ActivityTracker

class MakeupApp : Application() {

    override fun onCreate() {
        // Set first: everything below, and every later caller, reads it.
        instance = this
        super.onCreate()
        // Nothing else registers the tracker; currentActivity and createdCount depend on it.
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance())
    }

    companion object {
        @get:JvmName("requireInstance")
        lateinit var instance: MakeupApp

        @JvmStatic
        fun getApp(): MakeupApp = instance

        @JvmStatic
        fun getInstance(): MakeupApp = instance

        val app: MakeupApp
            @JvmName("appValue") get() = instance
    }
}
