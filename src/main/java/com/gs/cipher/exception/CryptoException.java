/*
 * Unchecked exception that carries only a message and wraps checked cryptographic failures without
 * keeping their cause.
 */
package com.gs.cipher.exception;

public class CryptoException extends RuntimeException {
    public CryptoException(String msgError) {
        super(msgError);
    }
}
