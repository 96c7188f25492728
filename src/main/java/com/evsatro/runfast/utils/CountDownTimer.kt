package com.evsatro.runfast.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Count-down on the main thread: onTick(millis left) every interval ms until millisInFuture have
 * passed, then onFinish. Unlike android.os.CountDownTimer a last partial interval is ticked too.
 */
abstract class CountDownTimer(private val millisInFuture: Long, private val interval: Long) {
    private val handler = Handler(Looper.getMainLooper())
    private var stopTime = 0L

    private val tick = object : Runnable {
        override fun run() {
            val left = stopTime - SystemClock.elapsedRealtime()
            if (left <= 0) {
                onFinish()
                return
            }
            val tickStart = SystemClock.elapsedRealtime()
            onTick(left)
            val spent = SystemClock.elapsedRealtime() - tickStart
            handler.postDelayed(this, (minOf(interval, left) - spent).coerceAtLeast(0))
        }
    }

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    fun start(): CountDownTimer {
        handler.removeCallbacks(tick)
        stopTime = SystemClock.elapsedRealtime() + millisInFuture
        handler.post(tick)
        return this
    }

    fun cancel() {
        handler.removeCallbacks(tick)
    }
}
