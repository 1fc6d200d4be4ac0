/*
 * Stand-in for the hot-patch runtime's entry point (the library is not served by any registry).
 * With no redirect set, proxy reports unsupported and the caller's original body runs; with one
 * set, the redirect is asked and, where it supports the method, runs in its place.
 */
package com.meituan.robust;

public class PatchProxy {

    public static PatchProxyResult proxy(Object[] args, Object self, ChangeQuickRedirect redirect,
                                         boolean isStatic, String methodName, Class[] paramTypes,
                                         Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (redirect != null && redirect.isSupported(methodName, args)) {
            result.isSupported = true;
            result.result = redirect.dispatch(methodName, args);
        }
        return result;
    }
}
