/*
 * Common contract for transforming one object field in place, or a single string.
 */
package com.gs.cipher.common;

import java.lang.reflect.Field;

public interface ObjectCipher {

    void apply(Field field, Object object) ;
    String apply(String data) ;
}
