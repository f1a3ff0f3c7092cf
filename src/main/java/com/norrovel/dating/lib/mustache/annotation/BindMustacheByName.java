package com.norrovel.dating.lib.mustache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The option list, an asset file name such as "gender.mustache", that MustacheBase.init reads.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindMustacheByName {
    /**
     * A path inside the assets folder. A missing file leaves the list empty.
     */
    String dataPath();
}
