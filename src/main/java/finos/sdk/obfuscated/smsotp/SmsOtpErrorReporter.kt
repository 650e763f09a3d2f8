/*
 * Turns an error response's raw body into an SMS OTP error result, then passes it to the view
 * model's dispatchError as SMS_OTP_ERROR.
 */
package finos.sdk.obfuscated.smsotp

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.interpreter.ErrorResponseParser
import finos.sdk.core.result.SDKResult

suspend fun SmsOtpErrorReporter(viewModel: SmsOtpViewModel, callback: EventCallback, error: SDKResult.Error) {
    val errorResult = ErrorResponseParser.parseSmsOtpErrorResponse(error.rawBody)
    viewModel.dispatchError(callback, EKYCErrorEvent.SMS_OTP_ERROR, errorResult)
}
