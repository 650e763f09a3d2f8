/*
 * Turns a failed reply's body into an error result.
 */
package finos.sdk.core.interpreter

import finos.sdk.core.define.EKYCErrorResult
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the error result from the body of a non-2xx reply.
 */
object ErrorResponseParser {
    /**
     * The body's errorCode and message; SMS_OTP_ERROR when the body is absent or not that JSON.
     */
    fun parseSmsOtpErrorResponse(rawBody: String?): EKYCErrorResult = try {
        // A null body, a body that is not a JSON object and a body lacking errorCode or message
        // all throw JSONException and get the fallback.
        val json = JSONObject(rawBody.orEmpty())
        EKYCErrorResult(code = json.getString("errorCode"), message = json.getString("message"))
    } catch (e: JSONException) {
        EKYCErrorResult.SMS_OTP_ERROR
    }
}
