// Stand-in for the drag-select touch listener library (the first commit names it only as the
// obfuscated c.a.a.a / c.a.a.DragSelectTouchListener; no served package has it). Written from its
// callers (MediaListFragment and its tabs, FileManagerScreen): a RecyclerView item-touch listener
// that, once started on a position, reports the range the finger drags over. Member names are the
// ones the callers use.
package com.dragselect

import android.util.Log
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class DragSelectTouchListener : RecyclerView.OnItemTouchListener {

    /** Told which positions enter (isSelected true) or leave (false) the dragged range. */
    interface OnDragSelectListener {
        fun b(start: Int, end: Int, isSelected: Boolean)
    }

    /** Also told where a drag selection starts (a) and where it ends (c). */
    interface OnAdvancedDragSelectListener : OnDragSelectListener {
        fun a(start: Int)
        fun c(end: Int)
    }

    private var listener: OnDragSelectListener? = null
    private var scrollAtTop = false
    private var scrollAtBottom = false
    private var debug = false

    private var active = false
    private var start = RecyclerView.NO_POSITION
    private var end = RecyclerView.NO_POSITION
    private var recyclerView: RecyclerView? = null

    /** Sets the listener told of the selection. */
    fun w(listener: OnDragSelectListener?): DragSelectTouchListener {
        this.listener = listener
        return this
    }

    /** Scrolls up while the finger stays in the top edge region. */
    fun u(enabled: Boolean): DragSelectTouchListener {
        scrollAtTop = enabled
        return this
    }

    /** Scrolls down while the finger stays in the bottom edge region. */
    fun v(enabled: Boolean): DragSelectTouchListener {
        scrollAtBottom = enabled
        return this
    }

    /** Logs the drag events. */
    fun t(enabled: Boolean): DragSelectTouchListener {
        debug = enabled
        return this
    }

    /** Starts a drag selection at the given adapter position (called on a long press). */
    fun p(position: Int) {
        active = true
        start = position
        end = position
        log("start $position")
        val l = listener
        if (l is OnAdvancedDragSelectListener) {
            l.a(position)
        } else {
            l?.b(position, position, true)
        }
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        recyclerView = rv
        if (!active || rv.adapter == null || rv.adapter!!.itemCount == 0) {
            return false
        }
        if (e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL) {
            finish()
            return false
        }
        return true
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        if (!active) {
            return
        }
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                autoScroll(rv, e.y)
                val child = rv.findChildViewUnder(e.x, e.y) ?: return
                val position = rv.getChildAdapterPosition(child)
                if (position != RecyclerView.NO_POSITION && position != end) {
                    moveTo(position)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_UP -> finish()
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    // Reports the positions that joined or left the range start..end when the end moves.
    private fun moveTo(position: Int) {
        val l = listener ?: run { end = position; return }
        val oldMin = minOf(start, end)
        val oldMax = maxOf(start, end)
        val newMin = minOf(start, position)
        val newMax = maxOf(start, position)
        log("move $end -> $position")
        if (newMin < oldMin) l.b(newMin, oldMin - 1, true)
        if (newMin > oldMin) l.b(oldMin, newMin - 1, false)
        if (newMax > oldMax) l.b(oldMax + 1, newMax, true)
        if (newMax < oldMax) l.b(newMax + 1, oldMax, false)
        end = position
    }

    private fun autoScroll(rv: RecyclerView, y: Float) {
        val region = rv.height / 8
        if (scrollAtTop && y < region) {
            rv.scrollBy(0, -region / 4)
        } else if (scrollAtBottom && y > rv.height - region) {
            rv.scrollBy(0, region / 4)
        }
    }

    private fun finish() {
        if (!active) {
            return
        }
        active = false
        log("finish $end")
        (listener as? OnAdvancedDragSelectListener)?.c(end)
        start = RecyclerView.NO_POSITION
        end = RecyclerView.NO_POSITION
    }

    private fun log(message: String) {
        if (debug) {
            Log.d("DragSelectTouchListener", message)
        }
    }
}
