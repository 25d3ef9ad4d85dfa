/*
 * Creates the PolicyApi proxy once, which forces the shared lazy Retrofit to initialize.
 */
package policy.network

import policy.api.PolicyApi

internal object PolicyApiHolder {
    val api: PolicyApi = PolicyClientHolder.retrofit.value.create(PolicyApi::class.java)
}
