/*
 * Interprets a successful resend-OTP result and reports it: the payload goes through
 * ResponseInterpreter.interpretResendOtp, and the Success or Failure outcome reaches the caller's
 * callbacks via SmsOtpViewModel's dispatch methods.
 */
package finos.sdk.obfuscated.smsotp

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.define.EKYCEvent
import finos.sdk.core.interpreter.InterpretationResult
import finos.sdk.core.interpreter.ResponseInterpreter
import finos.sdk.core.model.response.ResendOtpResponse
import finos.sdk.core.model.response.SDKEkycResult
import finos.sdk.core.result.SDKResult
import finos.sdk.core.utils.EKLog

/**
 * Handler for resend OTP result.
 */
class ResendOtpResultHandler(
    private val viewModel: SmsOtpViewModel,
    private val callbackSuccess: (event: EKYCEvent, result: SDKEkycResult) -> Unit,
    private val callbackError: (event: EKYCErrorEvent, result: EKYCErrorResult) -> Unit
) : suspend (SDKResult.Success<*>) -> Unit {
    override suspend fun invoke(result: SDKResult.Success<*>) {
        EKLog.d("SDKSmsOtpServiceViewModel", "Resend OTP response received")
        // The payload must be a ResendOtpResponse; the cast throws for any other type.
        val interpretationResult = ResponseInterpreter.interpretResendOtp(result.data as ResendOtpResponse)
        when (interpretationResult) {
            is InterpretationResult.Success -> {
                // Absent fields fall back to defaults, so null data yields requestId "", expiresIn
                // 90 and attemptsRemaining 3.
                val sdkResult = SDKEkycResult(
                    customData = mapOf(
                        "requestId" to (interpretationResult.data?.otpRequestId ?: ""),
                        "expiresIn" to (interpretationResult.data?.otpExpiresIn ?: 90),
                        "attemptsRemaining" to (interpretationResult.data?.otpAttemptsRemaining ?: 3)
                    )
                )
                // The event comes from the interpreter rather than being fixed here.
                viewModel.dispatchSuccess(callbackSuccess, interpretationResult.event, sdkResult)
            }
            is InterpretationResult.Failure -> {
                // Every interpreted failure is reported under SMS_OTP_ERROR, carrying the
                // interpreter's error.
                viewModel.dispatchError(callbackError, EKYCErrorEvent.SMS_OTP_ERROR, interpretationResult.error)
            }
        }
    }
}
