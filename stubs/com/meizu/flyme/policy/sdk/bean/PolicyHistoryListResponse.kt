// Stand-in for the policy SDK's reply type of the policy server's history-list call.
package com.meizu.flyme.policy.sdk.bean

import com.google.gson.JsonElement

data class PolicyHistoryListResponse(val code: Int = 0, val message: String? = null, val value: JsonElement? = null)
