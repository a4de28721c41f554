/*
 * Empty final class with no fields or methods, so no behavior.
 */
package com.oplus.epona.route;

public final class RouteUtils {

}
