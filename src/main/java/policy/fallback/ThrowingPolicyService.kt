/*
 * Fallback PolicyService whose rethrow throws the given PolicyException instead of returning a
 * value.
 */
package policy.fallback

import policy.core.PolicyException
import policy.core.PolicyService

internal class ThrowingPolicyService<T : Any> : PolicyService<T> {
    override suspend fun rethrow(ex: PolicyException): T = throw ex
}
