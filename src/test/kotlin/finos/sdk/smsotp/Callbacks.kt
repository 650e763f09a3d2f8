/*
 * Test helpers that make a FinOSOtp call with recording callbacks and, in await, drive
 * Robolectric's main looper until an outcome arrives.
 */
package finos.sdk.smsotp

import android.os.Looper
import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.define.EKYCEvent
import finos.sdk.core.model.response.SDKEkycResult
import org.robolectric.Shadows.shadowOf

/** A FinOSOtp call, given its success and error callbacks. */
typealias OtpCall = (callbackSuccess: (EKYCEvent, SDKEkycResult) -> Unit, callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit) -> Unit

/**
 * Makes [call] with callbacks that record each event and result handed to them, and that fail
 * unless they run on the main thread.
 */
fun start(call: OtpCall): List<Pair<Any, Any>> {
    val outcomes = mutableListOf<Pair<Any, Any>>()
    // One lambda serves as both callbacks, so outcomes holds successes and errors alike in arrival
    // order, and a call from another thread throws instead of being recorded.
    val record = { event: Any, result: Any ->
        check(Looper.myLooper() == Looper.getMainLooper()) { "callback off the main thread" }
        outcomes += event to result
    }
    call(record, record)
    return outcomes
}

/**
 * Makes [call] and idles the main looper until its first callback arrives, 10 s at most.
 */
fun await(call: OtpCall): Pair<Any, Any> {
    val outcomes = start(call)
    val deadline = System.nanoTime() + 10_000_000_000
    while (outcomes.isEmpty() && System.nanoTime() < deadline) {
        // Robolectric runs what was posted to the main looper only when it is idled, so each pass
        // delivers the callbacks the IO work has posted since the last one; the sleep keeps the
        // loop from spinning.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return outcomes.firstOrNull() ?: throw AssertionError("no callback within 10 s")
}

/** The values a success handed on. */
val Pair<Any, Any>.customData get() = (second as SDKEkycResult).customData
