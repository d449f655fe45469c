package crypto

import codec.ByteCodec
import ecdsa.EcdsaVerifier
import ecdsa.PublicKeyParams
import ecdsa.Signature
import util.digest.Sha256Hasher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.math.BigInteger

/**
 * Utilitaire pour décoder et vérifier la signature d'un message chiffré.
 * Étapes :
 * 1. Décodage des entrées → bytes
 * 2. Masquage XOR avec clé répétitive
 * 3. Hash avec Hasher
 * 4. Vérification de signature via EcdsaVerifier
 * 5. Retour du texte clair ou exception
 */
class CryptUtil {

    interface DecodeCallback {
        suspend fun onDecoded(result: String, durationMs: Long)
        suspend fun onError()
    }

    companion object {

        /**
         * Masks in place with a key stream of key0 then key1, repeated and cut to the data length;
         * 5 data bytes with key0 [a,b] and key1 [c] give a b c a b. At least one key must be
         * non-empty, or the outer loop never advances.
         */
        private fun xorWithKey(bytesToChange: ByteArray, bytesKey0: ByteArray, bytesKey1: ByteArray) {
            val lenBytesToChange = bytesToChange.size
            val lenBytesKey0 = bytesKey0.size
            val lenBytesKey1 = bytesKey1.size
            val bytesKey = ByteArray(lenBytesToChange)
            var keyIndex = 0
            var dataIndex = 0
            while(dataIndex < lenBytesToChange) {
                var i = 0
                while(dataIndex < lenBytesToChange && i < lenBytesKey0) {
                    bytesKey[dataIndex++] = bytesKey0[i++]
                }
                i = 0
                while(dataIndex < lenBytesToChange && i < lenBytesKey1) {
                    bytesKey[dataIndex++] = bytesKey1[i++]
                }
            }
            dataIndex = 0
            while(dataIndex < lenBytesToChange) {
                bytesToChange[dataIndex] = bytesToChange[dataIndex++].toInt().xor(bytesKey[keyIndex++].toInt()).toByte()
            }

        }

        /**
         * Any exception, including a failed signature check, ends in onError. Both callbacks run
         * on Main, and the duration covers only verifyAndDecrypt.
         */
        suspend fun decode(keyPubBase64: String, sigRBase64: String, sigSBase64: String, messageBase64: String, decodeCallback: DecodeCallback) {
            try {
                val start = System.currentTimeMillis()
                val result = verifyAndDecrypt(keyPubBase64, sigRBase64, sigSBase64, messageBase64)
                val durationMs = System.currentTimeMillis() - start
                withContext(Dispatchers.Main) {
                    decodeCallback.onDecoded(result, durationMs)
                }
            } catch(e: Exception) {
                withContext(Dispatchers.Main) {
                    decodeCallback.onError()
                }
            }
        }

        /**
         * @param keyPub  Clé publique encodée
         * @param sigR    Composante r encodée
         * @param sigS    Composante s encodée
         * @param message Message chiffré encodé
         * @return Le texte déchiffré UTF-8
         * @throws IllegalArgumentException si la signature est invalide
         */
        fun verifyAndDecrypt(
            keyPub: String,
            sigR: String,
            sigS: String,
            message: String
        ): String {
            // 1) Décodage de la clé publique
            val publicKeyParams = PublicKeyParams(ByteCodec.decode(keyPub.toByteArray()))

            // 2) Décodage et conversion des composantes du signature
            val sigRBytes = ByteCodec.decode(sigR.toByteArray())
            val sigSBytes = ByteCodec.decode(sigS.toByteArray())
            // Signum 1 reads the bytes as unsigned magnitudes, so a leading byte of 0x80 or above
            // cannot make r or s negative.
            val signature = Signature(r = BigInteger(1, sigRBytes), s = BigInteger(1, sigSBytes))

            // 3) Décodage du message et masquage XOR
            val keyedMsgBytes = ByteCodec.decode(message.toByteArray())
            // The signature bytes double as the mask key. Unmasking comes before hashing, so the
            // signature is checked against the plaintext.
            xorWithKey(keyedMsgBytes, sigRBytes, sigSBytes)

            // 4) Calcul du hash
            val hashBytes = Sha256Hasher.instance.hash(keyedMsgBytes)

            // 5) Vérification de la signature
            val isValid = EcdsaVerifier.verify(hashBytes, signature, publicKeyParams)

            // Plaintext is returned only when the check passes; the IllegalArgumentException
            // reaches the catch in decode.
            require(isValid) { "Key non valid" }

            // 6) Retour du texte clair en UTF-8
            return String(keyedMsgBytes, Charsets.UTF_8)
        }
    }
}
