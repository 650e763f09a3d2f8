/*
 * Describes a failure handed to an app's error callback as a code, a message and an optional
 * detail, along with the SDK's fixed results and a mapping from HTTP status codes to them. The
 * class is immutable, so the shared results never change: withContext gives a new copy with a
 * detail, and equality compares all three fields.
 */
package finos.sdk.core.define

/**
 * An error result handed to an error callback.
 *
 * @param code The error code, the server's own when it sent one.
 * @param message What went wrong.
 * @param errorDescription Detail of this occurrence, such as the message of what was thrown.
 */
data class EKYCErrorResult(
    val code: String,
    val message: String,
    val errorDescription: String? = null
) {
    /**
     * Returns a copy carrying [errorDescription] as its detail.
     */
    fun withContext(errorDescription: String?) = copy(errorDescription = errorDescription)

    companion object {
        // Its code and message are the fallback when a failed reply lacks its own, and thrown
        // exceptions reach the app as this result with their message added.
        val SMS_OTP_ERROR = EKYCErrorResult("SMS_OTP_ERROR", "The SMS OTP request failed")
        val SDK_NOT_INITIALIZED = EKYCErrorResult("SDK_NOT_INITIALIZED", "The SDK is not initialized")
        val SMS_OTP_MISSING_REFERENCE_ID = EKYCErrorResult("SMS_OTP_MISSING_REFERENCE_ID", "The reference ID is missing")
        val INVALID_API_KEY = EKYCErrorResult("INVALID_API_KEY", "The API key is blank")
        val INVALID_PHONE_NUMBER = EKYCErrorResult("INVALID_PHONE_NUMBER", "The phone number is not an optional + and 9 to 15 digits")
        val INVALID_OTP_CODE = EKYCErrorResult("INVALID_OTP_CODE", "The OTP code is not 4 to 8 digits")
        val BAD_REQUEST = EKYCErrorResult("BAD_REQUEST", "The server refused the request")
        val UNAUTHORIZED = EKYCErrorResult("UNAUTHORIZED", "The server refused the API key")
        val NOT_FOUND = EKYCErrorResult("NOT_FOUND", "The server does not know the request")
        val SERVER_ERROR = EKYCErrorResult("SERVER_ERROR", "The server failed")
        val NETWORK_ERROR = EKYCErrorResult("NETWORK_ERROR", "The server gave an unexpected answer")

        /**
         * Maps an HTTP status code to its error result.
         */
        fun fromHttpStatus(code: Int) = when (code) {
            // Only these three 4xx codes have their own result; any code from 500 to 599, such as
            // 503, gives SERVER_ERROR, and every other code, such as 302 or 403, gives
            // NETWORK_ERROR.
            400 -> BAD_REQUEST
            401 -> UNAUTHORIZED
            404 -> NOT_FOUND
            in 500..599 -> SERVER_ERROR
            else -> NETWORK_ERROR
        }
    }
}
