/*
 * Computes SHA-256 digests of byte arrays through one shared instance. Each hash call creates its
 * own MessageDigest, so calls don't share digest state.
 */
package util.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha256Hasher {

    public static final Sha256Hasher instance = new Sha256Hasher();

    private Sha256Hasher() {}

    private MessageDigest createDigest() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException exception) {
            // Every Java platform must support SHA-256, so the checked exception is wrapped as
            // unchecked instead of being declared.
            throw new RuntimeException(exception);
        }
    }

    /**
     * @param contents The contents to hash.
     * @return The hash of the contents.
     */
    public byte[] hash(byte[] contents) {
        MessageDigest digest = createDigest();
        digest.update(contents);
        return digest.digest();
    }
}
