/*
 * Makes the three OTP calls as JSON POSTs over HttpURLConnection and wraps each answer in an
 * SDKResult. The public methods only build the body and choose the reply type. post runs the
 * request on the IO dispatcher, reads the base URL and the logging switch from GeneratedDevConfig
 * at each call, and catches every exception, so callers get a result instead of a throw.
 */
package finos.sdk.core.service.android

import finos.sdk.core.constant.GeneratedDevConfig
import finos.sdk.core.model.request.ResendOtpRequest
import finos.sdk.core.model.request.SendOtpRequest
import finos.sdk.core.model.request.VerifyOtpRequest
import finos.sdk.core.model.response.ResendOtpResponse
import finos.sdk.core.model.response.SendOtpResponse
import finos.sdk.core.model.response.VerifyOtpResponse
import finos.sdk.core.result.SDKResult
import finos.sdk.core.utils.EKLog
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The SDK's HTTP client for the OTP server at [GeneratedDevConfig.baseUrl].
 */
class SDKSmsOtpService {

    /**
     * org.json drops a key that is put with a null value, so a null phoneNumber, purpose or
     * referenceId is left out of the body.
     */
    suspend fun sendOtp(apiKey: String, request: SendOtpRequest) = post(
        path = "/otp/send",
        apiKey = apiKey,
        body = JSONObject()
            .put("phoneNumber", request.phoneNumber)
            .put("purpose", request.purpose)
            .put("referenceId", request.referenceId),
        parse = ::SendOtpResponse
    )

    suspend fun verifyOtp(apiKey: String, request: VerifyOtpRequest) = post(
        path = "/otp/verify",
        apiKey = apiKey,
        body = JSONObject().put("requestId", request.requestId).put("otpCode", request.otpCode),
        parse = ::VerifyOtpResponse
    )

    suspend fun resendOtp(apiKey: String, request: ResendOtpRequest) = post(
        path = "/otp/resend",
        apiKey = apiKey,
        body = JSONObject().put("requestId", request.requestId),
        parse = ::ResendOtpResponse
    )

    /**
     * Posts [body] with the API key: 2xx gives Success with the parsed reply, any other status Error,
     * anything thrown Exception.
     */
    @Suppress("TooGenericExceptionCaught")
    private suspend fun <T> post(path: String, apiKey: String, body: JSONObject, parse: (JSONObject) -> T): SDKResult<T> =
        withContext(Dispatchers.IO) {
            try {
                // This is plain concatenation: a trailing slash on baseUrl gives a double slash,
                // and a malformed URL throws, which the catch below handles.
                val url = URL(GeneratedDevConfig.baseUrl + path)
                log("--> POST $url $body")
                val connection = url.openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.setRequestProperty("X-API-Key", apiKey)
                    // Opening the output stream connects, so an unreachable server throws here and
                    // ends as Exception with the connect error's message.
                    connection.outputStream.use { it.write(body.toString().toByteArray()) }
                    val code = connection.responseCode
                    val handled = code in 200..299
                    // On a non-2xx status the body comes on errorStream, since inputStream would
                    // throw; errorStream may be null, which leaves rawBody null.
                    val stream = if (handled) connection.inputStream else connection.errorStream
                    val rawBody = stream?.bufferedReader()?.use { it.readText() }
                    log("<-- $code $url $rawBody")
                    // Only a 2xx body is parsed, and invalid JSON there throws and becomes
                    // Exception; an error body is kept raw.
                    if (handled) SDKResult.Success(parse(JSONObject(rawBody.orEmpty()))) else SDKResult.Error(code, rawBody)
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                // A null message is replaced by the exception's toString.
                SDKResult.Exception(e.message ?: e.toString())
            }
        }

    private fun log(message: String) {
        if (GeneratedDevConfig.enableNetworkLogging) EKLog.d("SDKSmsOtpService", message)
    }
}
