package com.nordelor.nhkeasynews

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Starts the app from its manifest's launcher intent, as a launcher would. */
fun launch(): ActivityController<MainActivity> {
    val context = RuntimeEnvironment.getApplication()
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val activity = Class.forName(intent.component!!.className) as Class<MainActivity>
    return Robolectric.buildActivity(activity, intent).setup()
}

/** Runs the main looper, its clock moving on, until condition holds while background threads work. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

fun MainActivity.content() = supportFragmentManager.findFragmentById(R.id.flContent)

fun MainActivity.list(): RecyclerView? = findViewById(R.id.recyclerView)

fun MainActivity.listShows(count: Int) = list()?.adapter?.itemCount == count && list()!!.childCount == count

/** The title as drawn: each reading in brackets after its base. */
fun FuriganaView.shown() = parts.joinToString("") { (base, reading) -> if (reading.isEmpty()) base else "$base($reading)" }
