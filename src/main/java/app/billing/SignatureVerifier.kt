/*
 * Checks a SHA1withRSA signature over signedData against a Base64 X.509 RSA public key; false
 * means not verified.
 */
package app.billing

import android.util.Base64
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/** Checks a store purchase: data signed with SHA1withRSA by the key the app was given. */
object SignatureVerifier {
    fun verify(base64PublicKey: String, signedData: String, base64Signature: String): Boolean {
        // Any empty argument gives false before any decoding is tried.
        if (base64PublicKey.isEmpty() || signedData.isEmpty() || base64Signature.isEmpty()) return false
        return try {
            val key = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)))
            Signature.getInstance("SHA1withRSA").run {
                initVerify(key)
                update(signedData.toByteArray())
                verify(Base64.decode(base64Signature, Base64.DEFAULT))
            }
        } catch (e: Exception) {
            false
        }
    }
}
