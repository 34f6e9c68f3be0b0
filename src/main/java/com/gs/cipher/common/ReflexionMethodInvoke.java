/*
 * Supplier-like callback whose body may throw the checked exceptions of reflective method calls.
 */
package com.gs.cipher.common;

import java.lang.reflect.InvocationTargetException;

public interface ReflexionMethodInvoke<T> {

    T apply() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException;
}
