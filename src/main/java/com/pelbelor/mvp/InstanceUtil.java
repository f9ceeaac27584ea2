package com.pelbelor.mvp;

import java.lang.reflect.ParameterizedType;

/**
 * Creates the presenter and the model an activity names in its generic superclass.
 */

public class InstanceUtil {

    /**
     * @param o the object whose superclass is parameterized, e.g. BaseActivity&lt;P, M&gt;
     * @param i index of the type argument to instantiate (0 is P, 1 is M); it needs a public
     *          no-argument constructor
     */
    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Object o, int i) {
        ParameterizedType type = (ParameterizedType) o.getClass().getGenericSuperclass();
        try {
            return ((Class<T>) type.getActualTypeArguments()[i]).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
