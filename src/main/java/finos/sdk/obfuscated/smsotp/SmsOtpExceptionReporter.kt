/*
 * Wraps the exception's message as the description of the fixed SMS_OTP_ERROR result and sends it
 * to the error callback through the view model's dispatchError.
 */
package finos.sdk.obfuscated.smsotp

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.result.SDKResult

suspend fun SmsOtpExceptionReporter(viewModel: SmsOtpViewModel, callback: EventCallback, exception: SDKResult.Exception) {
    val errorResult = EKYCErrorResult.SMS_OTP_ERROR
        .withContext(errorDescription = exception.message)

    viewModel.dispatchError(callback, EKYCErrorEvent.SMS_OTP_ERROR, errorResult)
}
