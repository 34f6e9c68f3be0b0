/*
 * Turns Base64 text into RSA key objects: private keys from PKCS#8 encoding and public keys from
 * X.509 encoding, both through a KeyFactory for the algorithm named in
 * CryptoConstants.ENCRYPTION_TYPE. Checked JCA exceptions are logged and rethrown as
 * CryptoException, so callers such as RsaCipher see only unchecked failures.
 */
package com.gs.cipher.algorithms.rsa;

import com.gs.cipher.constant.CryptoConstants;
import com.gs.cipher.exception.CryptoException;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KeyUtil {
    private static final Logger log = LoggerFactory.getLogger(KeyUtil.class);

    private KeyUtil(){
        // Constructor privado para evitar instanciación
    }

    public static PrivateKey createPrivateKey(String encodePrivateKey) {

        // Key text that decodes to bytes that are not valid PKCS#8 surfaces as
        // InvalidKeySpecException from generatePrivate and ends as a CryptoException.
        byte[] decodedPrivateKey = Base64.decodeBase64(encodePrivateKey);
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(decodedPrivateKey);
        // The null start value is never returned, because every catch path throws.
        PrivateKey privateKey = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(CryptoConstants.ENCRYPTION_TYPE);
            privateKey = keyFactory.generatePrivate(spec);
        } catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
            log.error(String.valueOf(e));
            log.error("Error al generar llave");
            throw new CryptoException(e.getMessage());
        }
        return privateKey;
    }

    /**
     * Expects the Base64 of a DER-encoded X.509 public key; a PKCS#8 private key passed here fails
     * in generatePublic.
     */
    public static PublicKey createPublicKey(String encodePublicKey) {

        byte[] decodedPublicKey = Base64.decodeBase64(encodePublicKey);
        PublicKey publicKey = null;

        try {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(decodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance(CryptoConstants.ENCRYPTION_TYPE);
            publicKey = keyFactory.generatePublic(spec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            log.error(String.valueOf(e));
            throw new CryptoException(e.getMessage());
        }
        return publicKey;
    }
}
