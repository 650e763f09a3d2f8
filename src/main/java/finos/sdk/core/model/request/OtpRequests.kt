package finos.sdk.core.model.request

/**
 * Body of a send OTP call.
 */
data class SendOtpRequest(val phoneNumber: String?, val purpose: String?, val referenceId: String?)

/**
 * Body of a verify OTP call.
 */
data class VerifyOtpRequest(val requestId: String, val otpCode: String)

/**
 * Body of a resend OTP call.
 */
data class ResendOtpRequest(val requestId: String)
