package com.heytap.cloudkit.libcommon.utils;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudExcludeInterceptors;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import okhttp3.Interceptor;
import okhttp3.Request;

import retrofit2.Invocation;

public final class CloudInterceptorUtil {

    /**
     * Reads the annotation from the Retrofit service method stored as the request's Invocation
     * tag.
     */
    public static <T extends Annotation> T findAnnotation(Request request, Class<T> annotationClazz) {
        if (request == null) return null;
        // If the request was not built by Retrofit the tag is null and calling method() throws
        // NullPointerException.
        Method originMethod = request
                .tag(Invocation.class).method();
        if (originMethod == null) return null;
        // Only annotations declared directly on the method are checked, and only exact annotation
        // type matches count.
        for (Annotation annotation : originMethod.getDeclaredAnnotations()) {
            if (annotation.annotationType().equals(annotationClazz)) {
                return (T) annotation;
            }
        }
        return null;
    }

    /**
     * 根据CloudExcludeInterceptors确定本次拦截器是否被排除;
     *
     * @param interceptor 当前拦截器;
     * @param chain       拦截器链;
     * @return 本次拦截器需被排除时返回true, 否则返回false;
     */
    public static boolean shouldExcludeInterceptor(Interceptor interceptor, @NonNull Interceptor.Chain chain) {
        CloudExcludeInterceptors annotation = findAnnotation(chain.request(), CloudExcludeInterceptors.class);
        if (annotation == null) {
            return false;
        }
        Class[] interceptorArray = annotation.interceptors();
        if (interceptorArray == null) {
            return false;
        }
        for (Class item : interceptorArray) {
            // Exact class match: a subclass of a listed interceptor is not excluded.
            if (item == interceptor.getClass()) {
                return true;
            }
        }
        return false;
    }
}
