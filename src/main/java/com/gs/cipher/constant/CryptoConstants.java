/*
 * Shared algorithm names and message templates.
 */
package com.gs.cipher.constant;

public final class CryptoConstants {

    public static final String RSA_PKCS1_ALGORITHM = "RSA";
    public static final String ENCRYPTION_TYPE = "RSA";
    // Constantes para mensaje
    public static final String METHOD_NOT_FOUND = "No se encontró el %s del campo %s";
    /**
     * Mixes String.format %s slots, filled with the member and the field name, with an SLF4J {}
     * placeholder left for the logger.
     */
    public static final String METHOD_ERROR_EXEC = "Error al ejecutar el %s del campo %s - {}";
    public static final String METHOD_NO_ACCESS = "El %s del campo %s no es accesible - {}";

    // Constructor privado para evitar instanciación
    private CryptoConstants() {
    }
}
