/*
 * Stand-in for the OTP server and its SMS gateway, for the tests and the example only; it is not
 * part of the SDK. It keeps the server's contract (JSON over HTTP, the API key in X-API-Key) on
 * 127.0.0.1 with a free port, and "sends" each SMS to an outbox that its in-process caller reads.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * Serves POST /otp/send, /otp/verify and /otp/resend for the API key [apiKey]. A code verifies once,
 * within [expiresInSeconds]; a resend gives the request a new one.
 */
class OtpServerStub(private val apiKey: String, private val expiresInSeconds: Int = 300) : AutoCloseable {

    private class Otp(val phoneNumber: String, var code: String, var expiresAt: Instant, var resendsLeft: Int)

    private val random = SecureRandom()
    private val otps = ConcurrentHashMap<String, Otp>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The text of each SMS sent, by phone number, oldest first. */
    val outbox = ConcurrentHashMap<String, MutableList<String>>()

    /** The address to set as the SDK's base URL. */
    val baseUrl get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/otp/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val (status, reply) = if (exchange.requestHeaders.getFirst("X-API-Key") != apiKey) {
            401 to error("UNAUTHORIZED", "Unknown API key")
        } else {
            val body = JSONObject(exchange.requestBody.bufferedReader().readText())
            when (exchange.requestURI.path) {
                "/otp/send" -> send(body)
                "/otp/verify" -> verify(body)
                "/otp/resend" -> resend(body)
                else -> 404 to error("NOT_FOUND", "No such call")
            }
        }
        val bytes = reply.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun send(body: JSONObject): Pair<Int, JSONObject> {
        val phoneNumber = body.optString("phoneNumber").ifEmpty { return 400 to error("BAD_REQUEST", "phoneNumber is missing") }
        val requestId = UUID.randomUUID().toString()
        val otp = Otp(phoneNumber, "", Instant.EPOCH, resendsLeft = 3)
        otps[requestId] = otp
        renew(otp)
        return 200 to success(JSONObject().put("otpRequestId", requestId).put("otpExpiresIn", expiresInSeconds))
    }

    private fun verify(body: JSONObject): Pair<Int, JSONObject> {
        val requestId = body.optString("requestId")
        val otp = otps[requestId] ?: return unknown()
        return when {
            Instant.now().isAfter(otp.expiresAt) -> 200 to failed("OTP_EXPIRED", "The code has expired")
            body.optString("otpCode") != otp.code -> 200 to failed("OTP_INVALID", "The code is wrong")
            else -> {
                otp.code = ""
                200 to success(JSONObject().put("otpVerifiedAt", Instant.now().toString()))
            }
        }
    }

    private fun resend(body: JSONObject): Pair<Int, JSONObject> {
        val requestId = body.optString("requestId")
        val otp = otps[requestId] ?: return unknown()
        if (otp.resendsLeft == 0) return 200 to failed("OTP_RESEND_LIMIT", "No resends are left")
        otp.resendsLeft--
        renew(otp)
        return 200 to success(
            JSONObject()
                .put("otpRequestId", requestId)
                .put("otpExpiresIn", expiresInSeconds)
                .put("otpAttemptsRemaining", otp.resendsLeft)
        )
    }

    /** Gives [otp] a new code and expiry, and sends it by SMS. */
    private fun renew(otp: Otp) {
        otp.code = "%06d".format(random.nextInt(1_000_000))
        otp.expiresAt = Instant.now().plusSeconds(expiresInSeconds.toLong())
        val text = "Your verification code is ${otp.code}"
        println("SMS to ${otp.phoneNumber}: $text")
        outbox.getOrPut(otp.phoneNumber) { mutableListOf() }.add(text)
    }

    private fun unknown() = 404 to error("OTP_NOT_FOUND", "Unknown requestId")

    private fun error(errorCode: String, message: String) = JSONObject().put("errorCode", errorCode).put("message", message)

    private fun failed(errorCode: String, message: String) = error(errorCode, message).put("status", "FAILED")

    private fun success(data: JSONObject) = JSONObject().put("status", "SUCCESS").put("message", "OK").put("data", data)
}
