/*
 * Sends a resend-OTP request for one request ID through the view model's service and routes each
 * outcome to the caller's callbacks. Success data goes to ResendOtpResultHandler, an HTTP error is
 * reported through the view model, and a thrown exception goes to SmsOtpExceptionHandler.
 */
package finos.sdk.obfuscated.smsotp

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.define.EKYCEvent
import finos.sdk.core.model.request.ResendOtpRequest
import finos.sdk.core.model.response.SDKEkycResult
import finos.sdk.core.result.onError
import finos.sdk.core.result.onException
import finos.sdk.core.result.onSuccess

/**
 * Resend OTP coroutine implementation.
 * This is a top-level suspend function that can be called from anywhere.
 */
suspend fun resendOtpCoroutine(
    requestId: String,
    viewModel: SmsOtpViewModel,
    apiKey: String,
    callbackSuccess: (EKYCEvent, SDKEkycResult) -> Unit,
    callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit
) {
    // Nothing here rejects an empty request ID; it is wrapped and sent as given.
    val request = ResendOtpRequest(requestId)
    viewModel.service.resendOtp(apiKey, request)
        .onSuccess { data ->
            ResendOtpResultHandler(viewModel, callbackSuccess, callbackError).invoke(data)
        }
        .onError { error ->
            val resolvedResult = EKYCErrorResult.fromHttpStatus(error.code)
            // The HTTP status code picks the specific error result, while the event is
            // NETWORK_ERROR for every status.
            viewModel.dispatchError(
                callbackError,
                EKYCErrorEvent.NETWORK_ERROR, 
                resolvedResult
            )
        }
        .onException { exception ->
            SmsOtpExceptionHandler(viewModel, callbackError, exception)
        }
}
