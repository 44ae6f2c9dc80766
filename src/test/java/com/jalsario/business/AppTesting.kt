package com.jalsario.business

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import app.session.UserSessionManager
import com.jalsario.business.common.MmkvHelper
import com.jalsario.business.tools.ServerOverride
import com.jalsario.smartcam.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.robolectric.Shadows.shadowOf
import server.ContentServer
import java.time.Duration

/** Runs the main looper for [millis] while the app's background work goes on. */
fun settle(millis: Long = 300) {
    var done = 0L
    do {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done += 100
    } while (done < millis)
}

/** Runs a suspending call of the app on its main thread, as its screens do, idling the main looper until it ends. */
@OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
fun <T> await(block: suspend () -> T): T {
    val job = GlobalScope.async(Dispatchers.Main) { block() }
    val end = System.currentTimeMillis() + 20_000
    while (!job.isCompleted) {
        check(System.currentTimeMillis() < end) { "timed out" }
        settle(100)
    }
    return job.getCompleted()
}

/** The screen a navigation host activity shows. */
fun FragmentActivity.current(): Fragment? = (supportFragmentManager.findFragmentById(R.id.view_fragment_container)
    as NavHostFragment).childFragmentManager.primaryNavigationFragment

/** Starts the server stand-in and points the app at it; stop it with [stopServer]. */
fun startServer(): ContentServer = ContentServer.start(0).also {
    System.setProperty(ServerOverride.PROPERTY, it.baseUrl())
}

fun ContentServer.stopServer() {
    System.clearProperty(ServerOverride.PROPERTY)
    stop()
}

/**
 * A new process: Robolectric keeps the app's static state from test to test, so MMKV is opened
 * again on this test's files and no user is held in memory.
 */
fun freshProcess() {
    MmkvHelper.initialized = false
    UserSessionManager.currentUser = null
}

/** A picture of a face (skin oval, eyes, mouth on a blue ground), or one flat grey. */
fun facePicture(width: Int, height: Int, face: Boolean = true): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(if (face) Color.rgb(70, 110, 160) else Color.GRAY)
    if (face) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.rgb(230, 190, 160)
        canvas.drawOval(width * 0.25f, height * 0.15f, width * 0.75f, height * 0.85f, paint)
        paint.color = Color.rgb(40, 30, 30)
        canvas.drawCircle(width * 0.4f, height * 0.4f, width * 0.04f, paint)
        canvas.drawCircle(width * 0.6f, height * 0.4f, width * 0.04f, paint)
        paint.color = Color.rgb(180, 60, 70)
        canvas.drawOval(width * 0.42f, height * 0.62f, width * 0.58f, height * 0.7f, paint)
    }
    return bitmap
}
