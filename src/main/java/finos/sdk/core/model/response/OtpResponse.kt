/*
 * Reads the OTP server's JSON replies into typed fields, each null when absent or of another type,
 * so a missing or mistyped field never makes these constructors throw.
 */
package finos.sdk.core.model.response

import org.json.JSONObject

/**
 * The OTP server's JSON reply to a handled call.
 */
open class OtpResponse(json: JSONObject) {
    val status = json.opt("status") as? String
    val errorCode = json.opt("errorCode") as? String
    val message = json.opt("message") as? String
    val data = json.optJSONObject("data")?.let(::OtpData)
}

/**
 * The data part of a reply; each call fills the fields it has.
 */
class OtpData(json: JSONObject) {
    val otpRequestId = json.opt("otpRequestId") as? String
    /**
     * Any JSON number is accepted and cut to Int, so 300.0 gives 300.
     */
    val otpExpiresIn = (json.opt("otpExpiresIn") as? Number)?.toInt()
    val otpAttemptsRemaining = (json.opt("otpAttemptsRemaining") as? Number)?.toInt()
    val otpVerifiedAt = json.opt("otpVerifiedAt") as? String
}

class SendOtpResponse(json: JSONObject) : OtpResponse(json)

class VerifyOtpResponse(json: JSONObject) : OtpResponse(json)

class ResendOtpResponse(json: JSONObject) : OtpResponse(json)
