/*
 * Runs send, verify and resend end to end through FinOSOtp, SDKSmsOtpService and OtpServerStub,
 * and asserts the events and customData that the callbacks receive. setUp points baseUrl at a
 * fresh server and loads the SDK; tearDown turns logging off, stops Koin and closes the server, so
 * no state passes between tests.
 */
package finos.sdk.smsotp

import finos.sdk.core.constant.GeneratedDevConfig
import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.define.EKYCEvent
import finos.sdk.core.interpreter.ErrorResponseParser
import finos.sdk.core.model.sdk.config.SmsOtpConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import stubs.OtpServerStub

/**
 * Send, verify and resend through FinOSOtp against the OTP server's stand-in, with the SDK loaded as an app loads it.
 */
@RunWith(RobolectricTestRunner::class)
class SmsOtpJobsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server, outbox and
     * requests.
     */
    private val server = OtpServerStub(apiKey = API_KEY)
    private val config = SmsOtpConfig(phoneNumber = "+84901234567", purpose = "LOGIN", referenceId = "order-42")

    @Before
    fun setUp() {
        GeneratedDevConfig.baseUrl = server.baseUrl
        SDKSmsOtpServiceInit.load()
    }

    @After
    fun tearDown() {
        FinOSOtp.setNetworkLoggingEnabled(false)
        stopKoin()
        server.close()
    }

    private fun send() = await { success, error -> FinOSOtp.sendOtp(API_KEY, config, success, error) }

    private fun verify(requestId: String, otpCode: String) =
        await { success, error -> FinOSOtp.verifyOtp(API_KEY, config.copy(requestId = requestId), otpCode, success, error) }

    private fun resend(requestId: String) =
        await { success, error -> FinOSOtp.resendOtp(API_KEY, config.copy(requestId = requestId), success, error) }

    /**
     * Reads the current code from the newest SMS to the test number: its last six characters.
     */
    private fun lastCode() = server.outbox.getValue(config.phoneNumber!!).last().takeLast(6)

    @Test
    fun sendReturnsTheServersRequestAndDeliversTheSms() {
        val sent = send()

        assertEquals(EKYCEvent.SMS_OTP_SENT, sent.first)
        assertTrue((sent.customData["requestId"] as String).isNotEmpty())
        assertEquals(300, sent.customData["expiresIn"])
        assertEquals(1, server.outbox.getValue(config.phoneNumber!!).size)
    }

    @Test
    fun verifyAcceptsTheSentCodeOnlyAndRefusesAWrongOne() {
        val requestId = send().customData["requestId"] as String

        // Codes have six digits, so 0000 never matches. The reply is 200 with status FAILED, and
        // its errorCode OTP_INVALID reaches the app as the code.
        val wrong = verify(requestId, otpCode = "0000")
        assertEquals(EKYCErrorEvent.SMS_OTP_ERROR to "OTP_INVALID", wrong.first to (wrong.second as EKYCErrorResult).code)

        // A wrong try leaves the code in place, so the sent code still verifies.
        val verified = verify(requestId, lastCode())
        assertEquals(EKYCEvent.SMS_OTP_VERIFIED, verified.first)
        assertTrue((verified.customData["verifiedAt"] as String).isNotEmpty())
    }

    @Test
    fun resendGivesANewCodeUntilTheLimit() {
        val requestId = send().customData["requestId"] as String

        val resent = resend(requestId)
        assertEquals(EKYCEvent.SMS_OTP_RESENT, resent.first)
        // The server starts a request with 3 resends, so 2 remain after this one.
        assertEquals(mapOf("requestId" to requestId, "expiresIn" to 300, "attemptsRemaining" to 2), resent.customData)
        // The resend replaced the code, so only the newest SMS verifies.
        assertEquals(EKYCEvent.SMS_OTP_VERIFIED, verify(requestId, lastCode()).first)

        // Two more resends bring the count to 0, so the fourth is refused with OTP_RESEND_LIMIT,
        // even though the request was already verified.
        resend(requestId)
        resend(requestId)
        val refused = resend(requestId)
        assertEquals(EKYCErrorEvent.SMS_OTP_ERROR to "OTP_RESEND_LIMIT", refused.first to (refused.second as EKYCErrorResult).code)

        // An unknown requestId gets HTTP 404, which reaches the app as NETWORK_ERROR with the
        // fromHttpStatus result, not the body's OTP_NOT_FOUND.
        assertEquals(EKYCErrorEvent.NETWORK_ERROR to EKYCErrorResult.NOT_FOUND, resend("no-such-request"))
    }

    @Test
    fun refusalsAndFailuresEndOnTheErrorCallback() {
        val refused = await { success, error -> FinOSOtp.sendOtp("wrong-key", config, success, error) }
        // Unlike the 404 above, a 401 keeps the body's errorCode and message and comes with
        // SMS_OTP_ERROR as its event.
        assertEquals(EKYCErrorEvent.SMS_OTP_ERROR to EKYCErrorResult("UNAUTHORIZED", "Unknown API key"), refused)

        // With the server closed, its port refuses connections, so the send ends as the generic
        // error with the connect message as detail.
        server.close()
        val unreachable = send()
        assertEquals(EKYCErrorEvent.SMS_OTP_ERROR, unreachable.first)
        assertEquals(EKYCErrorResult.SMS_OTP_ERROR.withContext(errorDescription = "Connection refused"), unreachable.second)

        // A body that is not JSON, such as an HTML gateway page, gives the generic error.
        assertEquals(EKYCErrorResult.SMS_OTP_ERROR, ErrorResponseParser.parseSmsOtpErrorResponse("<html>Bad Gateway</html>"))
        assertEquals(
            listOf(EKYCErrorResult.BAD_REQUEST, EKYCErrorResult.UNAUTHORIZED, EKYCErrorResult.SERVER_ERROR, EKYCErrorResult.NETWORK_ERROR),
            listOf(400, 401, 503, 302).map(EKYCErrorResult::fromHttpStatus)
        )
    }

    @Test
    fun networkLoggingFollowsTheSwitch() {
        FinOSOtp.setNetworkLoggingEnabled(true)
        ShadowLog.clear()
        send()
        val logged = ShadowLog.getLogsForTag("SDKSmsOtpService").map { it.msg }
        assertTrue(logged.toString(), logged.any { it.startsWith("--> POST ${server.baseUrl}/otp/send") })
        assertTrue(logged.toString(), logged.any { it.startsWith("<-- 200") && "otpRequestId" in it })

        FinOSOtp.setNetworkLoggingEnabled(false)
        ShadowLog.clear()
        send()
        // With the switch off, the service's log never reaches EKLog, so its tag stays empty.
        assertEquals(emptyList<Any>(), ShadowLog.getLogsForTag("SDKSmsOtpService"))
    }

    companion object {
        const val API_KEY = "test-api-key"
    }
}
