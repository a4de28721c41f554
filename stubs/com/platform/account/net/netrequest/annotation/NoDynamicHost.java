// Stand-in for the account network SDK's NoDynamicHost mark (outside SDK, not in the tree): a Retrofit method so
// marked keeps the host it is written with; the host interceptor swaps no dynamic host in.
package com.platform.account.net.netrequest.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface NoDynamicHost {
}
