package com.zenvimex.octocleaner.ui.junkscanner

import android.widget.ProgressBar
import android.widget.TextView

import com.zenvimex.octocleaner.R

/**
 * One UI-thread step of the scan animation: it shows the source path of the package at index and
 * sets the progress bar to index. The bar's max is the package count, so the bar stops one step
 * short of full.
 */
internal class ProgressUpdateRunnable(
    private val animation: AnimationRunnable,
    private val index: Int
) : Runnable {
    override fun run() {
        animation.activity.findViewById<TextView>(R.id.files).text =
            (animation.activity.packages[index].sourceDir)
        animation.activity.findViewById<ProgressBar>(R.id.pb_progress).progress = (index)
    }
}
