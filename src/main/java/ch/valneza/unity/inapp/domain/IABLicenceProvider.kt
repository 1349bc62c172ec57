package ch.valneza.unity.inapp.domain

/**
 * Gives the store licence key (the Base64 RSA public key) that purchase signatures are checked
 * against.
 */
interface IABLicenceProvider {
    fun provideLicence(): String
}
