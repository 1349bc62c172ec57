/*
 * Checks Security.verifyPurchase against an RSA key pair made for the test: the purchase JSON is
 * signed with the private key using SHA1withRSA, and the public key is passed in Base64 as the
 * licence key. A purchase is expected to pass only when key, data and signature all belong
 * together.
 */
package billing.iab.core.client.manager

import android.util.Base64
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyPairGenerator
import java.security.Signature

/**
 * Robolectric supplies android.util.Base64, which both the licence key and the signatures are
 * encoded with.
 */
@RunWith(RobolectricTestRunner::class)
class SecurityTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own 2048-bit key
     * pair.
     */
    private val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    /**
     * The public key's encoded bytes, in Base64 on one line (NO_WRAP), are the form verifyPurchase
     * takes as its licence key.
     */
    private val licenceKey = Base64.encodeToString(keyPair.public.encoded, Base64.NO_WRAP)
    private val purchaseJson = """{"orderId":"GPA.1","productId":"daypass","purchaseTime":1,"purchaseState":0,"purchaseToken":"t"}"""

    /**
     * Kotlin's toByteArray() encodes in UTF-8, so the signature covers exactly those bytes of the
     * string.
     */
    private fun sign(data: String): String {
        val signature = Signature.getInstance("SHA1withRSA")
        signature.initSign(keyPair.private)
        signature.update(data.toByteArray())
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP)
    }

    @Test
    fun purchaseSignedWithTheLicenceKeyIsVerified() {
        assertTrue(Security.verifyPurchase(licenceKey, purchaseJson, sign(purchaseJson)))
    }

    @Test
    fun changedPurchaseForeignKeyOrMissingPartsAreRejected() {
        val signature = sign(purchaseJson)
        // Changing the product id changes the signed bytes, so the unchanged signature must no
        // longer match.
        assertFalse(Security.verifyPurchase(licenceKey, purchaseJson.replace("daypass", "monthly"), signature))

        // A second, unrelated key pair: a signature from the first key must fail under its public
        // key.
        val otherKey = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        assertFalse(Security.verifyPurchase(Base64.encodeToString(otherKey.public.encoded, Base64.NO_WRAP), purchaseJson, signature))

        // An empty key or an empty signature must give false; a thrown exception would fail the
        // test instead.
        assertFalse(Security.verifyPurchase("", purchaseJson, signature))
        assertFalse(Security.verifyPurchase(licenceKey, purchaseJson, ""))
    }
}
