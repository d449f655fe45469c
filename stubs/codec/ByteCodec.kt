// Stand-in for the maker's byte codec, which this project does not have. It decodes nothing: the
// bytes come back as they are, and the verifier beside it (ecdsa) always refuses, so no hidden
// key is ever read.
package codec

object ByteCodec {
    fun decode(encoded: ByteArray): ByteArray = encoded.copyOf()
}
