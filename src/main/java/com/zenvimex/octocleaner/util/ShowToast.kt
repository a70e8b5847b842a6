/*
 * Shows a long toast built from the custom layout with the message in its text view, centered
 * vertically and shifted 70 px down.
 */
package com.zenvimex.octocleaner.util

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.zenvimex.octocleaner.AppClass
import com.zenvimex.octocleaner.R

fun showToast(message: String) {
    // Inflated without a parent because the toast itself hosts the view.
    val layoutInflater = LayoutInflater.from(AppClass.getInstance()).inflate(R.layout.my_toast, null)
    val textView1 = layoutInflater.findViewById<TextView>(R.id.textView1)
    textView1.text = message

    val toast = Toast(AppClass.getInstance())
    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 70)
    toast.duration = Toast.LENGTH_LONG
    toast.view = layoutInflater
    toast.show()
}
