package finos.sdk.core.model.sdk.config

/**
 * Configuration of an SMS OTP.
 *
 * @param phoneNumber The phone number that receives the SMS.
 * @param purpose What the OTP is for.
 * @param referenceId The caller's own reference for the OTP.
 * @param requestId The request ID that a send returned, for verify and resend.
 */
data class SmsOtpConfig(
    val phoneNumber: String? = null,
    val purpose: String? = null,
    val referenceId: String? = null,
    val requestId: String? = null
)
