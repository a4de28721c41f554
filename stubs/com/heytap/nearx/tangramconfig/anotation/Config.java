// Stand-in for the cloud config SDK's mark of a config source interface (outside SDK, not in the tree):
// the code of the config set it reads.
package com.heytap.nearx.tangramconfig.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Config {
    String configCode();
}
