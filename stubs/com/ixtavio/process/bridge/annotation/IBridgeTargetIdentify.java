// Stand-in for the process bridge SDK's mark of a bridge target class (outside SDK, not in the tree).
package com.ixtavio.process.bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IBridgeTargetIdentify {
}
