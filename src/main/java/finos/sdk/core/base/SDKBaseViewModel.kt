/*
 * Gives each SDK view model one coroutine scope on the IO dispatcher and two helpers that switch
 * to the main dispatcher to call an app's success or error callback. A job is started with
 * launchOnViewModelScope and ends by calling one of the helpers from inside it, so the work runs
 * off the main thread while the app's callbacks run on it.
 */
package finos.sdk.core.base

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.define.EKYCEvent
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base of the SDK's view models: runs their jobs off the main thread and their callbacks on it.
 */
abstract class SDKBaseViewModel {
    /** A failing job does not cancel the others. */
    private val viewModelScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Returns the Job; the tag only names the coroutine.
     */
    fun launchOnViewModelScope(tag: String, coroutineBlock: suspend CoroutineScope.() -> Unit) =
        viewModelScope.launch(CoroutineName(tag), block = coroutineBlock)

    protected suspend fun <T> callbackSuccessOnMain(
        callback: (event: EKYCEvent, result: T) -> Unit,
        event: EKYCEvent,
        result: T
    ) = withContext(Dispatchers.Main) { callback(event, result) }

    protected suspend fun callbackErrorOnMain(
        callback: (event: EKYCErrorEvent, result: EKYCErrorResult) -> Unit,
        event: EKYCErrorEvent,
        result: EKYCErrorResult
    ) = withContext(Dispatchers.Main) { callback(event, result) }
}
