package finos.sdk.core.constant

/**
 * The SDK's settings, set by the app before its calls.
 */
object GeneratedDevConfig {
    /** Whether the HTTP client logs each request and response; read at every call. */
    @Volatile
    var enableNetworkLogging = false

    /** The OTP server's base URL, with no trailing slash. */
    @Volatile
    var baseUrl = ""
}
