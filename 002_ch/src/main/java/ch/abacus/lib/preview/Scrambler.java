/*
 * Builds an AES key from characters by hashing them, and keeps it for decrypt, whose exception
 * message names only the key's algorithm.
 */
package ch.abacus.lib.preview;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nonnull;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes the scrambled strings the server sends, e.g. the credentials of a time stamping
 * authority. This client holds no decoder for them: {@link #decrypt(String)} always fails, and its
 * callers go on as they do when a string cannot be decoded.
 */
public class Scrambler
{
    @Nonnull
    private final SecretKey key;

    public Scrambler(@Nonnull SecretKey key)
    {
        this.key = key;
    }

    /**
     * An AES key made from the given characters (their SHA-256 digest).
     */
    @Nonnull
    public static SecretKey getSecretKeySpec(@Nonnull char[] seed) throws NoSuchAlgorithmException
    {
        // Encodes the characters as UTF-8 straight into a buffer, without making a String from
        // them; the digest reads all the buffer's bytes.
        ByteBuffer bytes = StandardCharsets.UTF_8.encode(CharBuffer.wrap(seed));
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(bytes);
        // SHA-256 gives 32 bytes, so the result is a 256-bit AES key.
        return new SecretKeySpec(digest.digest(), "AES");
    }

    /**
     * @throws GeneralSecurityException always: the scrambled strings cannot be decoded here
     */
    @Nonnull
    public String decrypt(@Nonnull String scrambled) throws GeneralSecurityException
    {
        // The message holds only the algorithm name, never the key bytes or the input.
        throw new GeneralSecurityException("Cannot decode a scrambled string with the " + key.getAlgorithm() + " key: no decoder in this client");
    }
}
