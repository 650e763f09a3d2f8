/*
 * Carries an HTTP call's outcome in three cases and lets callers attach one handler per case by
 * chaining onSuccess, onError and onException. Each runs its action only for its own case and
 * returns the same result, so in such a chain exactly the matching handler runs, whatever the
 * order.
 */
package finos.sdk.core.result

/**
 * The outcome of a server call.
 */
sealed class SDKResult<out T> {
    /** The server answered 2xx; [data] is its parsed reply. */
    data class Success<out T>(val data: T) : SDKResult<T>()

    /** The server answered with another HTTP status [code] and [rawBody]. */
    data class Error(val code: Int, val rawBody: String?) : SDKResult<Nothing>()

    /** The call threw; [message] is what was thrown. */
    data class Exception(val message: String?) : SDKResult<Nothing>()
}

/**
 * Runs [action] on a success and returns this result, so that the handlers chain.
 */
suspend fun <T> SDKResult<T>.onSuccess(action: suspend (SDKResult.Success<T>) -> Unit): SDKResult<T> {
    if (this is SDKResult.Success) action(this)
    return this
}

/**
 * Runs [action] on an error status and returns this result.
 */
suspend fun <T> SDKResult<T>.onError(action: suspend (SDKResult.Error) -> Unit): SDKResult<T> {
    if (this is SDKResult.Error) action(this)
    return this
}

/**
 * Runs [action] on a thrown exception and returns this result.
 */
suspend fun <T> SDKResult<T>.onException(action: suspend (SDKResult.Exception) -> Unit): SDKResult<T> {
    if (this is SDKResult.Exception) action(this)
    return this
}
