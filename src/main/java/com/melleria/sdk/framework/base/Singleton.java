/*
 * Creates its value on the first get and then reuses it, using double-checked locking on this
 * holder.
 */
package com.melleria.sdk.framework.base;

/**
 * 懒加载单例：第一次 get 时调用 create，之后一直返回同一个实例
 */
public abstract class Singleton<T> {

    private volatile T mInstance;

    public abstract T create();

    public final T get() {
        if (mInstance == null) {
            synchronized (this) {
                if (mInstance == null) {
                    // Rechecked under the lock so racing threads call create once; a null result
                    // is not kept, so create runs again on the next get.
                    mInstance = create();
                }
            }
        }
        return mInstance;
    }
}
