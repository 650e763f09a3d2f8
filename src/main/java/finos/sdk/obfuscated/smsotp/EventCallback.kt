package finos.sdk.obfuscated.smsotp

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult

/**
 * The error callback that the OTP handlers hand to dispatchError.
 */
typealias EventCallback = (event: EKYCErrorEvent, result: EKYCErrorResult) -> Unit
