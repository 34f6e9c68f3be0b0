/*
 * Applies FF3 format-preserving encryption or decryption, chosen once in the constructor, to
 * single strings or to a String field of an object that is read and written through
 * FieldAccessUtil. The constructor stores either encryptString or decryptString in accion, so both
 * apply methods run the same direction for the life of the instance. An unsupported mode fails at
 * construction with CryptoException. Padding and block-size errors from the library are logged and
 * rethrown as the unchecked CryptoException.
 */
package com.gs.cipher.algorithms.fpe;

import com.gs.cipher.common.FieldAccessUtil;
import com.gs.cipher.common.ObjectCipher;
import com.gs.cipher.exception.CryptoException;
import com.privacylogistics.FF3Cipher;

import java.lang.reflect.Field;
import java.util.function.Function;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FpeObjectCipher implements ObjectCipher {

    private final static Logger log = LoggerFactory.getLogger(FpeObjectCipher.class);
    private final FF3Cipher cipher;
    private final Function<String, String> accion;

    public FpeObjectCipher(String key, String tweak, String alphabet, int mode) {
        cipher = new FF3Cipher(key, tweak, alphabet);
        switch (mode) {
            case Cipher.ENCRYPT_MODE -> accion = this::encryptString;
            case Cipher.DECRYPT_MODE -> accion = this::decryptString;
            default -> throw new CryptoException("modo de cifrado inválido");
        }
    }

    @Override
    public void apply(Field field, Object object) {
        // The field's value is cast to String, so the field must hold a String, and the result
        // replaces that value in place.
        String encryptedValue = accion.apply((String) FieldAccessUtil.getFieldValue(field, object));
        log.debug("campo " + field.getName() + " procesado");
        FieldAccessUtil.setField(field, object, encryptedValue);
    }

    @Override
    public String apply(String value) {
        return accion.apply(value);
    }

    public String encryptString(String input) {
        try {
            return cipher.encrypt(input);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            log.error(String.valueOf(e));
            throw new CryptoException(e.getMessage());
        }
    }

    public String decryptString(String input) {
        try {
            return cipher.decrypt(input);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            log.error(String.valueOf(e));
            throw new CryptoException(e.getMessage());
        }
    }
}
