/*
 * A second type over SystemPropertyApi that adds no members of its own.
 */
package com.oplus.compat.api

interface SystemPropertyCompatV2 : SystemPropertyApi
