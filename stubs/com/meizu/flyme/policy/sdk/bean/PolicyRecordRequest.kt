// Stand-in for the policy SDK's request body of the policy server's operate-record call.
package com.meizu.flyme.policy.sdk.bean

data class PolicyRecordRequest(val category: String? = null, val version: Long = 0, val agreed: Boolean = false)
