/*
 * Pairs a route name with a Class token. Only the class can be read back, through getClazz; key is
 * stored but has no getter.
 */
package com.library.android.ui.router;

/**
 * 路由：路由名对应的Activity
 */
public class Router {

    private String key;
    private Class<?> clazz;

    public Router(String key, Class<?> clazz) {
        this.key = key;
        this.clazz = clazz;
    }

    public Class<?> getClazz() {
        return clazz;
    }
}
