package com.norrovel.dating.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Calls the annotated {@code boolean m(View)} when one of the views named by id is long-pressed.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnLongClickEvent {
    /**
     * The press counts as handled only when the method returns Boolean.TRUE. Any other result,
     * null included, counts as false.
     */
    String[] ids();
}
