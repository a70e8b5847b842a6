package com.zenvimex.octocleaner.ui.junkscanner

import android.widget.TextView

import com.zenvimex.octocleaner.R

/**
 * Runs on the UI thread after AnimationRunnable's loop, clearing the file label and calling
 * endOfAnimation, and it prints any exception instead of rethrowing it.
 */
internal class AnimationDoneRunnable(private val animation: AnimationRunnable) : Runnable {
    override fun run() {
        try {
            animation.activity.findViewById<TextView>(R.id.files).text = ""
            animation.activity.endOfAnimation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
