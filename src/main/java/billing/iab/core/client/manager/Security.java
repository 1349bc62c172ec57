/*
 * Verifies a purchase's signed JSON against an RSA public key given in Base64. The key is decoded
 * as an X.509 public key, the signature is Base64-decoded, and the data is checked with
 * SHA1withRSA. Each empty input, decoding error or verification exception is logged and yields
 * false instead of throwing.
 */
package billing.iab.core.client.manager;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import timber.log.Timber;

/**
 * Checks a purchase's signature against the app's licence key (the Base64 RSA public key of the
 * store listing). Any missing part or failure counts as not verified.
 */
public final class Security {

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    private Security() {
    }

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // TextUtils.isEmpty treats null and "" alike, so a missing key, data or signature fails
        // before any decoding.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey)
                || TextUtils.isEmpty(signature)) {
            Timber.w("Purchase verification failed: missing data.");
            return false;
        }
        try {
            return verify(generatePublicKey(base64PublicKey), signedData, signature);
        } catch (IllegalArgumentException | InvalidKeySpecException | NoSuchAlgorithmException e) {
            Timber.w(e, "Purchase verification failed: invalid key.");
            return false;
        }
    }

    private static PublicKey generatePublicKey(String encodedPublicKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The decoded bytes must form an X.509 SubjectPublicKeyInfo structure, or generatePublic
        // throws InvalidKeySpecException.
        byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
        return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
    }

    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Timber.w("Base64 decoding of the signature failed.");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            signatureAlgorithm.update(signedData.getBytes());
            // A signature that does not match returns false without an exception; a broken key or
            // broken data is handled in the catch below.
            if (!signatureAlgorithm.verify(signatureBytes)) {
                Timber.w("Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
            Timber.w(e, "Signature verification failed.");
        }
        // Reached only after one of the caught exceptions.
        return false;
    }
}
