/*
 * Writes input-check failures, prefixed by the call's name, to the debug log.
 */
package finos.sdk.core.log

import finos.sdk.core.utils.EKLog

/**
 * Logs the SDK's events.
 */
object SDKEventLogger {
    fun logValidationError(methodName: String, message: String) {
        EKLog.d("SDKEventLogger", "$methodName: validation error: $message")
    }
}
