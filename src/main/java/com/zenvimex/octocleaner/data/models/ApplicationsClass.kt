/*
 * Holds an app entry's size text and its icon, which may be absent.
 */
package com.zenvimex.octocleaner.data.models

import android.graphics.drawable.Drawable

data class ApplicationsClass(val size: String, val image: Drawable?)
