/*
 * Suspending contract taking a PolicyException and returning a non-null T.
 */
package policy.core

interface PolicyService<T : Any> {
    suspend fun rethrow(ex: PolicyException): T
}
