// Stand-in for the policy SDK's tools: tells whether this is the polestar build.
package com.meizu.flyme.policy.sdk.util

import app.safe.ReflectUtils

class PolicySdkToolsUtils {
    companion object {
        fun isPolestar(): Boolean = ReflectUtils.getSystemProperty("ro.flyme.build.channel") == "polestar"
    }
}
