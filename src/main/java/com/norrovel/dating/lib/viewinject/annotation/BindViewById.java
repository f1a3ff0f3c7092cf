package com.norrovel.dating.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fills the field with the view whose id name is {@link #id()}, or the field's own name when no id
 * is given.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindViewById {
    /**
     * Empty means the field's own name is used. When no view has that id name, the field is left
     * unchanged.
     */
    String id() default "";
}
