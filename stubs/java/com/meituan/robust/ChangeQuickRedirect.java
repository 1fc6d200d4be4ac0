/*
 * Stand-in for the hot-patch runtime's redirect type (the library is not served by any
 * registry). Written from this project's callers: a class holds one of these in its static
 * changeQuickRedirect field, and PatchProxy asks it whether a patch replaces a method.
 */
package com.meituan.robust;

public interface ChangeQuickRedirect {

    /**
     * Whether a patch replaces the method, named as the caller passes it to PatchProxy.proxy.
     */
    boolean isSupported(String methodName, Object[] args);

    /**
     * Runs the patch in place of the method and returns its result.
     */
    Object dispatch(String methodName, Object[] args);
}
