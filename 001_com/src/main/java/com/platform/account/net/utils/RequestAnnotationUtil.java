/*
 * Finds an annotation of a given type on the Retrofit interface method that produced an OkHttp
 * request, using the Invocation tag that Retrofit attaches to the requests it builds.
 */
package com.platform.account.net.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import okhttp3.Request;
import retrofit2.Invocation;

/**
 * 请求注解工具类
 */
public final class RequestAnnotationUtil {


    /**
     * 查找注解
     *
     * @param request  请求
     * @param aClazz   注解类
     * @return 注解
     */
    public static Annotation findAnnotation(Request request,
                                            Class aClazz) {
        if (request == null) {
            return null;
        }
        Invocation invocation = request.tag(Invocation.class);
        // Requests not built by Retrofit carry no Invocation tag, so null is returned.
        if (invocation == null){
            return null;
        }
        Method method = invocation.method();
        if (method == null) {
            return null;
        }
        Annotation annotation;
        Annotation[] annotations = method.getDeclaredAnnotations();
        for (Annotation annotationTemp : annotations) {
            // Only annotations declared directly on the method are searched, and the type must
            // equal aClazz exactly; the first match is returned.
            if (annotationTemp.annotationType().equals(aClazz)) {
                annotation = annotationTemp;
                return annotation;
            }
        }
        return null;
    }

}
