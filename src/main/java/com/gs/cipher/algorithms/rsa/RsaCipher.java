/*
 * Encrypts or decrypts single strings, or String fields of an object, with RSA-OAEP using SHA-256
 * and MGF1-SHA-256, one direction per instance. The constructor picks the key type and two
 * mappers: encryption turns the string into default-charset bytes and the ciphertext into Base64,
 * and decryption reverses both steps. A Cipher is created and initialised lazily for each thread
 * on that thread's first encryptString call, then reused, because doFinal resets it for the next
 * call.
 */
package com.gs.cipher.algorithms.rsa;

import com.gs.cipher.common.FieldAccessUtil;
import com.gs.cipher.common.ObjectCipher;
import com.gs.cipher.exception.CryptoException;

import java.lang.reflect.Field;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.MGF1ParameterSpec;
import java.util.function.Function;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RsaCipher implements ObjectCipher {
    private static final Logger log = LoggerFactory.getLogger(RsaCipher.class);
    private Function<String, byte[]> inputMapper;
    private Function<byte[], String> outputMapper;
    // Una instancia de Cipher por hilo, ya que no es seguro compartirla entre hilos
    private ThreadLocal<Cipher> cipherStore = new ThreadLocal<>();
    /**
     * Given explicitly so that both the digest and the MGF1 hash stay SHA-256, because providers
     * may default MGF1 to SHA-1 for this transformation name.
     */
    OAEPParameterSpec oaepParameterSpec = new OAEPParameterSpec("SHA-256",
            "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
    private Key key;
    private int mode;

    public RsaCipher(String keyString, int mode) {
        this.mode = mode;
        switch (mode) {
            case Cipher.ENCRYPT_MODE -> {
                key = KeyUtil.createPublicKey(keyString);
                // Uses the platform default charset, and decryption's String::new uses the same
                // default, so both sides must run with matching defaults.
                inputMapper = String::getBytes;
                outputMapper = Base64::encodeBase64String;
            }
            case Cipher.DECRYPT_MODE -> {
                key = KeyUtil.createPrivateKey(keyString);
                inputMapper = Base64::decodeBase64;
                outputMapper = String::new;
            }
            default -> throw new CryptoException("modo de cifrado inválido");
        }
    }

    void initCipher() {
        try {
            // Each call replaces this thread's Cipher; encryptString calls it only when no Cipher
            // is stored yet.
            cipherStore.set(Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding"));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            log.error(String.valueOf(e));
            throw new CryptoException(String.valueOf(e));
        }
        try {
            cipherStore.get().init(this.mode, key, oaepParameterSpec);
        } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
            log.error(String.valueOf(e));
            throw new CryptoException(String.valueOf(e));
        }
    }

    @Override
    public void apply(Field field, Object dto) {
        String encryptedValue = encryptString((String) FieldAccessUtil.getFieldValue(field, dto));
        log.debug("campo " + field.getName() + " procesado");
        FieldAccessUtil.setField(field, dto, encryptedValue);
    }

    @Override
    public String apply(String value) {
        return encryptString(value);
    }

    /**
     * Decrypts when the instance was built in DECRYPT_MODE. OAEP with SHA-256 limits plaintext to
     * the key length in bytes minus 66, e.g. 190 bytes for a 2048-bit key; longer input fails in
     * doFinal and becomes a CryptoException.
     */
    public String encryptString(String value) throws CryptoException {
        if (cipherStore.get() == null) {
            log.debug(Thread.currentThread().getId() + "Se esta creando una nueva instancia");
            initCipher();
        }
        try {
            return outputMapper.apply(cipherStore.get().doFinal(inputMapper.apply(value)));
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            log.error(String.valueOf(e));
            throw new CryptoException(e.getMessage());
        }
    }
}
