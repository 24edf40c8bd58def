/*
 * Read at runtime by PlugRouter.getPlugsByCategory; a plugin without it is in no category at all.
 */
package com.melleria.sdk.framework.plug.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 插件声明：分类与优先级（数值大的排在前面）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface APlug {
    String category() default "";

    int priority() default 0;
}
