// Stand-in for DecoView: draws each series as an arc on a 270-degree track and runs its events
// in ~16 ms frame steps posted on the main looper.
package com.hookedonplay.decoviewlib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import com.hookedonplay.decoviewlib.charts.SeriesItem
import com.hookedonplay.decoviewlib.events.DecoEvent
import kotlin.math.min

class DecoView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val series = mutableListOf<SeriesItem>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val arcBounds = RectF()

    fun addSeries(item: SeriesItem): Int {
        series.add(item)
        invalidate()
        return series.size - 1
    }

    fun addEvent(event: DecoEvent) {
        Handler(Looper.getMainLooper()).postDelayed({ run(event) }, event.delay)
    }

    private fun run(event: DecoEvent) {
        val move = event.eventType == DecoEvent.EventType.EVENT_MOVE
        val targets = if (event.index < 0) {
            series.toList()
        } else {
            listOfNotNull(series.getOrNull(event.index))
        }
        val from = targets.map { if (move) it.position else it.displayAlpha }
        val to = when (event.eventType) {
            DecoEvent.EventType.EVENT_MOVE -> event.endPosition
            DecoEvent.EventType.EVENT_SHOW -> 1f
            DecoEvent.EventType.EVENT_HIDE -> 0f
        }
        val handler = Handler(Looper.getMainLooper())
        val start = SystemClock.uptimeMillis()
        event.listener?.onEventStart(event)
        val step = object : Runnable {
            override fun run() {
                val elapsed = SystemClock.uptimeMillis() - start
                val fraction =
                    if (event.duration <= 0) 1f else min(1f, elapsed.toFloat() / event.duration)
                targets.forEachIndexed { i, item ->
                    val value = if (fraction >= 1f) to else from[i] + (to - from[i]) * fraction
                    if (move) {
                        item.position = value
                        item.listeners.forEach { it.onSeriesItemAnimationProgress(fraction, value) }
                    } else {
                        item.displayAlpha = value
                        item.listeners.forEach { it.onSeriesItemDisplayProgress(fraction) }
                    }
                }
                invalidate()
                if (fraction < 1f) {
                    handler.postDelayed(this, min(FRAME_MS, event.duration - elapsed))
                } else {
                    event.listener?.onEventEnd(event)
                }
            }
        }
        step.run()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        val size = min(contentWidth, contentHeight).toFloat()
        if (size <= 0f) return
        // The stroke is always one twelfth of the smaller content side, unlike the library, which
        // draws each series with its own line width.
        val stroke = size / 12f
        val radius = (size - stroke) / 2f
        val cx = paddingLeft + contentWidth / 2f
        val cy = paddingTop + contentHeight / 2f
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius)
        paint.strokeWidth = stroke
        for (item in series) {
            val span = item.maxValue - item.minValue
            val filled =
                if (span == 0f) 1f else ((item.position - item.minValue) / span).coerceIn(0f, 1f)
            if (item.displayAlpha <= 0f || filled <= 0f) continue
            paint.color = item.color
            paint.alpha = (Color.alpha(item.color) * item.displayAlpha).toInt()
            canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE * filled, false, paint)
        }
    }

    private companion object {
        const val FRAME_MS = 16L
        /**
         * The track is fixed at 270 degrees from 135, unlike the library, where configureAngles
         * sets both.
         */
        const val START_ANGLE = 135f
        const val SWEEP_ANGLE = 270f
    }
}
