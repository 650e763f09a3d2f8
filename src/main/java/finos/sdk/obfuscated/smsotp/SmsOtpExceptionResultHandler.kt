/*
 * Handles the Exception case of an SMS OTP call. Being a suspend function of SDKResult.Exception,
 * it fits onException directly, and it reports the failure through the view model's dispatchError
 * to the app's error callback.
 */
package finos.sdk.obfuscated.smsotp

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.result.SDKResult

/**
 * Exception handler for SMS OTP operations.
 */
class SmsOtpExceptionResultHandler(
    private val viewModel: SmsOtpViewModel,
    private val callbackError: (event: EKYCErrorEvent, result: EKYCErrorResult) -> Unit
) : suspend (SDKResult.Exception) -> Unit {
    override suspend fun invoke(exception: SDKResult.Exception) {
        // Any thrown exception becomes the generic SMS_OTP_ERROR result, with the exception's
        // message as errorDescription.
        val sdkResult = EKYCErrorResult.SMS_OTP_ERROR.withContext(
            errorDescription = exception.message
        )
        viewModel.dispatchError(callbackError, EKYCErrorEvent.SMS_OTP_ERROR, sdkResult)
    }
}
