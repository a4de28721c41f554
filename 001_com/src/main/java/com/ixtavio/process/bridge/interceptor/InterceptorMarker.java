/*
 * Empty interface with no methods; implementing it only adds this type.
 */
package com.ixtavio.process.bridge.interceptor;

public interface InterceptorMarker {
}
