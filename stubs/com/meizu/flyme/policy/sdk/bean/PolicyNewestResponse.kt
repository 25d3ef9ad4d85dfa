// Stand-in for the policy SDK's reply type of the policy server's newest-policy call.
package com.meizu.flyme.policy.sdk.bean

import com.google.gson.JsonElement

data class PolicyNewestResponse(val code: Int = 0, val message: String? = null, val value: JsonElement? = null)
