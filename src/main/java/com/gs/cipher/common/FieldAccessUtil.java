/*
 * Reads and writes a field's value through its public accessor methods rather than the field
 * itself, looking each method up by name on the object's runtime class. Both public methods send
 * the reflective call through invoke, which turns each checked reflection failure into a logged
 * CryptoException naming the accessor kind and the field.
 */
package com.gs.cipher.common;

import com.gs.cipher.constant.CryptoConstants;
import com.gs.cipher.exception.CryptoException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;

public final class FieldAccessUtil {
    private static final Logger log = LoggerFactory.getLogger(FieldAccessUtil.class);

    private FieldAccessUtil() {
        // Constructor privado para evitar instanciación
    }

    // Lee el valor del campo mediante su getter
    public static Object getFieldValue(Field field, Object object) {
        // The getter is looked up as "get" plus the capitalized field name with no parameters, so
        // a field exposed only through an "is" getter fails with the not-found error.
        return invoke("getter", field, () -> object.getClass()
                .getMethod("get" + capitalize(field.getName())).invoke(object));
    }

    // Escribe el valor del campo mediante su setter
    public static void setField(Field field, Object object, Object value) {
        // The setter must take exactly the field's declared type as its one parameter; a setter
        // whose parameter type differs is not matched by getMethod.
        invoke("setter", field, () -> object.getClass()
                .getMethod("set" + capitalize(field.getName()), field.getType()).invoke(object, value));
    }

    private static String capitalize(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private static <T> T invoke(String method, Field field, ReflexionMethodInvoke<T> invocation) {
        try {
            return invocation.apply();
        } catch (NoSuchMethodException e) {
            throw error(CryptoConstants.METHOD_NOT_FOUND, method, field, e);
        } catch (InvocationTargetException e) {
            // The wrapped cause is passed on so the message reports the exception thrown inside
            // the accessor itself.
            throw error(CryptoConstants.METHOD_ERROR_EXEC, method, field, e.getCause());
        } catch (IllegalAccessException e) {
            throw error(CryptoConstants.METHOD_NO_ACCESS, method, field, e);
        }
    }

    private static CryptoException error(String message, String method, Field field, Throwable cause) {
        String msgError = MessageFormatter.format(String.format(message, method, field.getName()),
                String.valueOf(cause)).getMessage();
        log.error(msgError);
        return new CryptoException(msgError);
    }
}
