/*
 * Exception type whose optional message and cause default to null.
 */
package policy.core

class PolicyException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
