/*
 * Sends the SDK's debug messages to Android's Log.d.
 */
package finos.sdk.core.utils

import android.util.Log

/**
 * The SDK's log, over Android's.
 */
object EKLog {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
