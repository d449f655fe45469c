// Stand-in for the maker's ECDSA verifier, which this project does not have. It always refuses,
// so CryptUtil never returns a decoded key: ads stay off and no purchase key is known.
package ecdsa

import java.math.BigInteger

class PublicKeyParams(val encoded: ByteArray)

data class Signature(val r: BigInteger, val s: BigInteger)

object EcdsaVerifier {
    fun verify(hash: ByteArray, signature: Signature, key: PublicKeyParams): Boolean = false
}
