// Stand-in for DecoView's series: a value range, the current position and visibility, and the
// listeners DecoView calls while its events animate the series.
package com.hookedonplay.decoviewlib.charts

class SeriesItem private constructor(
    val color: Int,
    val minValue: Float,
    val maxValue: Float,
    initialValue: Float,
    initialVisibility: Boolean
) {

    interface SeriesItemListener {
        fun onSeriesItemAnimationProgress(percentComplete: Float, currentPosition: Float)

        fun onSeriesItemDisplayProgress(percentComplete: Float)
    }

    /** Current value in minValue..maxValue; moved by EVENT_MOVE. */
    var position: Float = initialValue
        internal set

    /** 0 hidden .. 1 fully shown; faded by EVENT_SHOW and EVENT_HIDE. */
    var displayAlpha: Float = if (initialVisibility) 1f else 0f
        internal set

    internal val listeners = mutableListOf<SeriesItemListener>()

    fun addArcSeriesItemListener(listener: SeriesItemListener) {
        listeners.add(listener)
    }

    class Builder(private val color: Int) {
        private var minValue = 0f
        private var maxValue = 100f
        private var initialValue = 0f
        private var initialVisibility = true

        fun setRange(minValue: Float, maxValue: Float, initialValue: Float): Builder {
            this.minValue = minValue
            this.maxValue = maxValue
            this.initialValue = initialValue
            return this
        }

        fun setInitialVisibility(visible: Boolean): Builder {
            initialVisibility = visible
            return this
        }

        fun build(): SeriesItem =
            SeriesItem(color, minValue, maxValue, initialValue, initialVisibility)
    }
}
