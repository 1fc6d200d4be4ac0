/*
 * Stand-in for the hot-patch runtime's result type (the library is not served by any registry).
 * isSupported tells the caller that a patch ran and its own body is to be skipped; result is what
 * the patch returned.
 */
package com.meituan.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
