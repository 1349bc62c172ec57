/*
 * Names the two OIDC environments; staging picks the staging login config, and every other value
 * picks prod.
 */
package ch.valneza.unity.piano.config

enum class OIDCApiType {
    staging, prod
}
