/*
 * Handles a send-OTP call that succeeded at the transport level by passing its payload to the
 * response interpreter. An accepted response becomes a result that carries the OTP request id and
 * expiry, and it goes to the success callback with the interpreter's event. A rejected response is
 * reported to the error callback as SMS_OTP_ERROR.
 */
package finos.sdk.obfuscated.smsotp

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCEvent
import finos.sdk.core.interpreter.InterpretationResult
import finos.sdk.core.interpreter.ResponseInterpreter
import finos.sdk.core.model.response.SDKEkycResult
import finos.sdk.core.model.response.SendOtpResponse
import finos.sdk.core.result.SDKResult
import finos.sdk.core.utils.EKLog

suspend fun SmsOtpSuccessHandler(viewModel: SmsOtpViewModel, callback: (EKYCEvent, SDKEkycResult) -> Unit, onError: EventCallback, success: SDKResult.Success<*>) {
    EKLog.d("SDKSmsOtpServiceViewModel", "Send OTP response received")

    // The payload must be a SendOtpResponse, because any other type makes this cast throw.
    val sendOtpResponse = success.data as SendOtpResponse
    val interpretationResult = ResponseInterpreter.interpretSendOtp(sendOtpResponse)

    when (interpretationResult) {
        is InterpretationResult.Success -> {
            val ekycResult = SDKEkycResult(
                customData = mapOf(
                    "requestId" to (interpretationResult.data?.otpRequestId ?: ""),
                    // Default expiry when the response does not carry one
                    "expiresIn" to (interpretationResult.data?.otpExpiresIn ?: 90)
                )
            )
            viewModel.dispatchSuccess(callback, interpretationResult.event, ekycResult)
        }
        is InterpretationResult.Failure -> {
            viewModel.dispatchError(onError, EKYCErrorEvent.SMS_OTP_ERROR, interpretationResult.error)
        }
    }
}
