/*
 * Sink for structured records; MLog always passes level Log.INFO.
 */
package com.melleria.sdk.log;

/**
 * 日志输出：MLog 把每条记录（分类、键、值）交给已添加的输出类
 */
public abstract class Exporter {

    public abstract void log(int level, String category, String[] keys, String[] values, long time);
}
