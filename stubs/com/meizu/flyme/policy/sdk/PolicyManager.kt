// Stand-in for the policy SDK's manager: holds the company code that picks the policy server.
package com.meizu.flyme.policy.sdk

object PolicyManager {
    var companyCode: String = ""
}
