package com.gs.cipher.common;

import com.gs.cipher.annotations.Encrypted;

import java.lang.reflect.Field;

public abstract class AbstractCipherTool {
    protected ObjectCipher cipher;

    public abstract <T> void encrypt(T dto);

    public abstract <T> void decrypt(T dto);

    // Aplica el cifrador a cada campo de la clase del objeto marcado con @Encrypted
    protected <T> void iterateObject(T dto) {
        // Only fields declared on the object's own class are scanned, so @Encrypted fields
        // inherited from a superclass are never processed.
        for (Field field : dto.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(Encrypted.class)) {
                cipher.apply(field, dto);
            }
        }
    }
}
