// Stand-in for DecoView's event: a delayed, timed move of a series to a position, or a show or
// hide of one series (or of all when no index is set). DecoView runs it.
package com.hookedonplay.decoviewlib.events

class DecoEvent private constructor(
    val eventType: EventType,
    val endPosition: Float,
    /** Series index, -1 for all series. */
    val index: Int,
    val delay: Long,
    val duration: Long,
    val listener: ExecuteEventListener?
) {

    enum class EventType { EVENT_MOVE, EVENT_SHOW, EVENT_HIDE }

    interface ExecuteEventListener {
        fun onEventStart(decoEvent: DecoEvent)

        fun onEventEnd(decoEvent: DecoEvent)
    }

    class Builder private constructor(
        private val type: EventType,
        private val endPosition: Float
    ) {
        private var index = -1
        private var delay = 0L
        private var duration = DEFAULT_DURATION
        private var listener: ExecuteEventListener? = null

        /** The event type decides show or hide; display is not read. */
        constructor(type: EventType, display: Boolean) : this(type, 0f)

        /** A move of the indexed series to endPosition. */
        constructor(endPosition: Float) : this(EventType.EVENT_MOVE, endPosition)

        fun setIndex(index: Int): Builder {
            this.index = index
            return this
        }

        fun setDelay(delay: Long): Builder {
            this.delay = delay
            return this
        }

        fun setDuration(duration: Long): Builder {
            this.duration = duration
            return this
        }

        fun setListener(listener: ExecuteEventListener): Builder {
            this.listener = listener
            return this
        }

        fun build(): DecoEvent =
            DecoEvent(type, endPosition, index, delay, duration, listener)
    }

    companion object {
        const val DEFAULT_DURATION = 1000L
    }
}
