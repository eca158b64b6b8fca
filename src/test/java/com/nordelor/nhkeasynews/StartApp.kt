/*
 * Renders the home screen at a fixed 360x640dp xhdpi size in native graphics mode, so the PNG
 * holds drawn pixels. The test waits for three rows, then one more second and one more looper
 * pass, before printing the texts and drawing the screen.
 */
package com.nordelor.nhkeasynews

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import nhk.NewsServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: the app from its launcher intent, with the news server stand-in
 * serving stubs/nhk. Once the home list shows, it prints the texts on the screen and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        NewsServer(NewsServer.DATA).use {
            val activity = launch().get()
            waitFor { activity.listShows(3) }
            // The sleep gives background threads time to finish, and the waitFor { true } after it
            // runs whatever they posted to the main looper.
            Thread.sleep(1000)
            waitFor { true }
            val root = activity.window.decorView
            println("toolbar: " + activity.findViewById<Toolbar>(R.id.toolbar).title)
            printTexts(root)
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The path is relative to the test's working directory; the target directory must
            // already exist, or opening the stream throws.
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen: target/screen.png")
        }
    }

    private fun printTexts(view: View) {
        when {
            // Views that aren't visible are skipped along with their children. FuriganaView is
            // checked before TextView, which it extends, so it prints its parts rather than its
            // plain text.
            view.visibility != View.VISIBLE -> return
            view is FuriganaView && view.parts.isNotEmpty() -> println(view.shown())
            view is TextView && view.text.isNotEmpty() -> println(view.text)
            view is ViewGroup -> for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
        }
    }
}
