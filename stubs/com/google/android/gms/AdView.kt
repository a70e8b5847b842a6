// Stand-in for the AdMob banner view: no ad network behind it; a loaded banner shows a plain
// "Ad" label and keeps the unit id it was loaded for.
package com.google.android.gms

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var adUnitId: String? = null
        private set

    fun loadAd(adUnitId: String) {
        this.adUnitId = adUnitId
        removeAllViews()
        setBackgroundColor(Color.LTGRAY)
        addView(TextView(context).apply {
            text = "Ad"
            setTextColor(Color.BLACK)
            gravity = Gravity.CENTER
        })
    }
}
