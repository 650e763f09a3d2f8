/*
 * Turns an OTP reply that arrived with a 2xx status into a success or a failure, because the
 * body's status field, not the HTTP code, decides. Each public call fixes the success event for
 * its reply type, and all three share one rule.
 */
package finos.sdk.core.interpreter

import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.define.EKYCEvent
import finos.sdk.core.model.response.OtpData
import finos.sdk.core.model.response.OtpResponse
import finos.sdk.core.model.response.ResendOtpResponse
import finos.sdk.core.model.response.SendOtpResponse
import finos.sdk.core.model.response.VerifyOtpResponse

/**
 * What a handled reply means: a success with its event and data, or a failure.
 */
sealed class InterpretationResult<out T> {
    data class Success<out T>(val event: EKYCEvent, val data: T?) : InterpretationResult<T>()
    /**
     * Because it is typed on Nothing, a Failure fits an InterpretationResult of any data type.
     */
    data class Failure(val error: EKYCErrorResult) : InterpretationResult<Nothing>()
}

/**
 * Decides whether a reply that the server handled is a success.
 */
object ResponseInterpreter {
    fun interpretSendOtp(response: SendOtpResponse) = interpret(response, EKYCEvent.SMS_OTP_SENT)

    fun interpretVerifyOtp(response: VerifyOtpResponse) = interpret(response, EKYCEvent.SMS_OTP_VERIFIED)

    fun interpretResendOtp(response: ResendOtpResponse) = interpret(response, EKYCEvent.SMS_OTP_RESENT)

    /**
     * Status SUCCESS gives [event] with the reply's data; any other status the reply's error code and message.
     */
    private fun interpret(response: OtpResponse, event: EKYCEvent): InterpretationResult<OtpData> =
        if (response.status == "SUCCESS") {
            InterpretationResult.Success(event, response.data)
        } else {
            // Any status other than exactly SUCCESS fails, including a missing one; each absent
            // field falls back to SMS_OTP_ERROR's, so a FAILED reply with only a message keeps
            // that message under the code SMS_OTP_ERROR.
            InterpretationResult.Failure(
                EKYCErrorResult(
                    code = response.errorCode ?: EKYCErrorResult.SMS_OTP_ERROR.code,
                    message = response.message ?: EKYCErrorResult.SMS_OTP_ERROR.message
                )
            )
        }
}
