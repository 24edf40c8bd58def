package com.melleria.sdk.framework.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配置节点的 key：IConfig 的每个 getter 读取 SDK 配置文件中同名的节点
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface config {
    String value();
}
