package finos.sdk.core.model.response

/**
 * The result handed to a success callback.
 *
 * @param customData The values that the call returns, by name.
 */
data class SDKEkycResult(val customData: Map<String, Any?> = emptyMap())
