package com.zenvimex.octocleaner.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

import com.zenvimex.octocleaner.R
import com.zenvimex.octocleaner.util.Utils

/**
 * Horizontal row of dot images used as a page indicator. initDots builds one dot per array element
 * and marks the dot at selectedDots as selected. setSelected later moves the selected image from
 * the old index to the new one. Both methods share dotsList, so setSelected needs initDots to have
 * run first.
 */
class DotsIndicator(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    /**
     * Index of the highlighted dot; it starts at 0, so the first dot is shown selected after
     * initDots.
     */
    private var selectedDots = 0

    private val dotsList: MutableList<ImageView> = mutableListOf()


    fun <T> initDots(array: Array<T>) {
        for (i in array.indices) {
            // Only the type and count of the array matter; its elements are never read.
            val dot = createDot(i == array.size - 1)
            if (i == selectedDots) {
                dot.setImageResource(R.drawable.dots_selected)
            } else {
                dot.setImageResource(R.drawable.dots_unselected)
            }
            dotsList.add(dot)
            addView(dot)
        }
    }

    private fun createDot(isLastItem: Boolean): ImageView {
        val dot =
            ImageView(context)
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // Every dot but the last gets a 14dp end margin, so three dots get two gaps and no
        // trailing space.
        if (!isLastItem) params.marginEnd = Utils.getPxFromDp(14f).toInt()
        dot.layoutParams = params
        return dot
    }

    /**
     * position is not range-checked and must be a valid index into dotsList.
     */
    fun setSelected(position: Int) {
        dotsList[selectedDots].setImageResource(R.drawable.dots_unselected)
        selectedDots = position
        dotsList[selectedDots].setImageResource(R.drawable.dots_selected)
    }

}
