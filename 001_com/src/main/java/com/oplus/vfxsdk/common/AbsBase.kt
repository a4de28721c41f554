/*
 * Declares an empty abstract base type that has no members or behavior.
 */
package com.oplus.vfxsdk.common

abstract class AbsBase
