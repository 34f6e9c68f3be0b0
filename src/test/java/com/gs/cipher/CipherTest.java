/*
 * Tests the RSA and format-preserving (FPE) ciphers both on single values and as tools that
 * rewrite the @Encrypted fields of an object through its accessors. One RSA key pair is generated
 * before all tests and shared as Base64 strings, with the public key used to encrypt and the
 * private key to decrypt. Decryption runs go through logOf so the captured error stream can be
 * checked for the plaintext. Failure cases cover rejected key input, an unsupported cipher mode,
 * altered RSA ciphertext and an annotated field with no setter.
 */
package com.gs.cipher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gs.cipher.algorithms.fpe.FpeCipherTool;
import com.gs.cipher.algorithms.fpe.FpeObjectCipher;
import com.gs.cipher.algorithms.rsa.KeyUtil;
import com.gs.cipher.algorithms.rsa.RsaCipher;
import com.gs.cipher.algorithms.rsa.RsaCipherTool;
import com.gs.cipher.annotations.Encrypted;
import com.gs.cipher.exception.CryptoException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CipherTest {
    static final String FPE_KEY = "EF4359D8D580AA4F7F036D6F04FC6A94";
    static final String FPE_TWEAK = "D8E7920AFA330A";
    static final String DIGITS = "0123456789";
    static KeyPair keyPair;
    static String publicKey;
    static String privateKey;

    public static class Account {
        @Encrypted
        private String number = "4000000000000002";
        private String owner = "123456";

        public String getNumber() { return number; }
        public void setNumber(String number) { this.number = number; }
        public String getOwner() { return owner; }
        public void setOwner(String owner) { this.owner = owner; }
    }

    /**
     * Has a getter but no setter for its annotated field, so the tool cannot write a value back.
     */
    public static class ReadOnly {
        @Encrypted
        private String secret = "abc";

        public String getSecret() { return secret; }
    }

    @BeforeAll
    static void generateKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        // The keys are kept as Base64 of their encoded form because that is the string form the
        // ciphers and KeyUtil are given below.
        publicKey = Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
        privateKey = Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded());
    }

    // El log de depuración (slf4j-simple, ver simplelogger.properties) va a System.err
    static String logOf(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The replacement stream is installed before the action and the original is restored in
        // finally, so an action that throws still leaves System.err as it was.
        System.setErr(new PrintStream(log, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return log.toString();
    }

    @Test
    void rsaToolEncryptsAndRestoresOnlyEncryptedFields() {
        Account account = new Account();
        new RsaCipherTool(publicKey, Cipher.ENCRYPT_MODE).encrypt(account);
        // A 2048-bit key gives 2048 / 8 = 256 bytes of ciphertext, so the decoded field length
        // shows it now holds an RSA result rather than the number.
        assertEquals(256, Base64.getDecoder().decode(account.getNumber()).length);
        assertEquals("123456", account.getOwner());
        String log = logOf(() -> new RsaCipherTool(privateKey, Cipher.DECRYPT_MODE).decrypt(account));
        assertEquals("4000000000000002", account.getNumber());
        // Decryption may write to the log, but the recovered number must not appear in it.
        assertFalse(log.contains("4000000000000002"), log);
        assertEquals("123456", account.getOwner());
    }

    @Test
    void rsaCipherEncryptsAndRestoresOneValue() {
        String encrypted = new RsaCipher(publicKey, Cipher.ENCRYPT_MODE).apply("hola");
        assertEquals("hola", new RsaCipher(privateKey, Cipher.DECRYPT_MODE).apply(encrypted));
    }

    @Test
    void fpeToolKeepsLengthAndAlphabetAndRestores() {
        Account account = new Account();
        new FpeCipherTool(FPE_KEY, FPE_TWEAK, DIGITS, Cipher.ENCRYPT_MODE).encrypt(account);
        assertNotEquals("4000000000000002", account.getNumber());
        // Format-preserving encryption keeps the length of 16 and the DIGITS alphabet, so the
        // ciphertext still matches sixteen digits.
        assertTrue(account.getNumber().matches("\\d{16}"));
        assertEquals("123456", account.getOwner());
        String log = logOf(() -> new FpeCipherTool(FPE_KEY, FPE_TWEAK, DIGITS, Cipher.DECRYPT_MODE).decrypt(account));
        assertEquals("4000000000000002", account.getNumber());
        assertFalse(log.contains("4000000000000002"), log);
    }

    @Test
    void fpeCipherEncryptsAndRestoresOneValue() {
        // Both directions use the same key, tweak and alphabet with only the mode changed, and
        // decryption must return the original twelve digits.
        String encrypted = new FpeObjectCipher(FPE_KEY, FPE_TWEAK, DIGITS, Cipher.ENCRYPT_MODE).apply("890121234567");
        assertNotEquals("890121234567", encrypted);
        assertEquals("890121234567",
                new FpeObjectCipher(FPE_KEY, FPE_TWEAK, DIGITS, Cipher.DECRYPT_MODE).apply(encrypted));
    }

    @Test
    void keyUtilLoadsBase64KeysAndRejectsOtherInput() {
        // Keys rebuilt from the Base64 strings must equal the generated ones.
        assertEquals(keyPair.getPublic(), KeyUtil.createPublicKey(publicKey));
        assertEquals(keyPair.getPrivate(), KeyUtil.createPrivateKey(privateKey));
        // The same string is expected to be refused with CryptoException both as a public and as a
        // private key.
        assertThrows(CryptoException.class, () -> KeyUtil.createPublicKey("bm6cZOXxkJ9nBHgkSSVo"));
        assertThrows(CryptoException.class, () -> KeyUtil.createPrivateKey("bm6cZOXxkJ9nBHgkSSVo"));
    }

    @Test
    void invalidModeIsRejected() {
        // WRAP_MODE is a valid Cipher constant, but both constructors reject it with the same
        // message.
        CryptoException rsa = assertThrows(CryptoException.class, () -> new RsaCipher(publicKey, Cipher.WRAP_MODE));
        assertEquals("modo de cifrado inválido", rsa.getMessage());
        CryptoException fpe = assertThrows(CryptoException.class,
                () -> new FpeCipherTool(FPE_KEY, FPE_TWEAK, DIGITS, Cipher.WRAP_MODE));
        assertEquals("modo de cifrado inválido", fpe.getMessage());
    }

    @Test
    void tamperedRsaCiphertextFails() {
        byte[] encrypted = Base64.getDecoder().decode(new RsaCipher(publicKey, Cipher.ENCRYPT_MODE).apply("hola"));
        // Flipping the lowest bit of byte 10 changes the ciphertext, and decrypting it is expected
        // to throw CryptoException rather than return altered text.
        encrypted[10] ^= 1;
        RsaCipher decipher = new RsaCipher(privateKey, Cipher.DECRYPT_MODE);
        assertThrows(CryptoException.class, () -> decipher.apply(Base64.getEncoder().encodeToString(encrypted)));
    }

    @Test
    void encryptedFieldWithoutSetterFails() {
        CryptoException error = assertThrows(CryptoException.class,
                () -> new RsaCipherTool(publicKey, Cipher.ENCRYPT_MODE).encrypt(new ReadOnly()));
        // The setter lookup fails, so the message is the not-found template filled with "setter"
        // and the field name secret.
        assertEquals("No se encontró el setter del campo secret", error.getMessage());
    }
}
