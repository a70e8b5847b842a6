package com.zenvimex.octocleaner

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvimex.octocleaner.ui.splash.SplashActivity
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as Android would (AppClass, then the launcher SplashActivity), lets the clock
 * pass the splash delay, and for each screen reached prints its texts and writes target/NAME.png.
 * Not part of the test run: `mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher : AppTest() {

    @Test
    fun start() {
        var activity: Activity = start(SplashActivity::class.java)
        while (true) {
            show(activity)
            waitReal(2500)
            idle(3000)
            val next = next(activity) ?: break
            @Suppress("UNCHECKED_CAST")
            activity = start(Class.forName(next.component!!.className) as Class<Activity>, next)
        }
    }

    private fun show(activity: Activity) {
        idle()
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName}: ${activity.title}")
        texts(root).forEach { println("   $it") }
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/${activity.javaClass.simpleName}.png").outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
