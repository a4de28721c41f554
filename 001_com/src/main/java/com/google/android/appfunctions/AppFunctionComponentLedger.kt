package com.google.android.appfunctions

/**
 * Annotation indicating that the annotated AppFunction component provides/declares the
 * [AppFunctionComponentLedger.componentType] components with the specified qualified names.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
public annotation class AppFunctionComponentLedger(
  @AppFunctionComponentType public val componentType: String,
  public val qualifiedNames: Array<String>
)
