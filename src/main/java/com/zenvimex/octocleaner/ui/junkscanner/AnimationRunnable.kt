package com.zenvimex.octocleaner.ui.junkscanner

import java.util.concurrent.TimeUnit

/**
 * Background loop that posts one ProgressUpdateRunnable per installed package to the UI thread,
 * then posts AnimationDoneRunnable when the loop ends.
 */
internal class AnimationRunnable(internal val activity: JunkScannerActivity) : Runnable {
    override fun run() {
        for (i in 0 until activity.packages.size) {
            try {
                activity.runOnUiThread(ProgressUpdateRunnable(this, i))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The pause paces the animation; for example, 200 packages take about 8 seconds.
            TimeUnit.MILLISECONDS.sleep(40)
        }
        activity.runOnUiThread(AnimationDoneRunnable(this))
    }
}
