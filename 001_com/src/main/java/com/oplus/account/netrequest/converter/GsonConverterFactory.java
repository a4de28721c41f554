/*
 * Supplies Retrofit with Gson-based converters for request and response bodies. Each call builds a
 * new converter and hands it this factory's shared gson field, which must be set before the first
 * converter is requested. The request side resolves a TypeAdapter for the parameter type up front.
 * The response side only stores the target Type and parses on each conversion.
 */
package com.oplus.account.netrequest.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class GsonConverterFactory extends Converter.Factory {
    public Gson gson;

    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        GsonResponseBodyConverter<Object> gsonResponseBodyConverter = new GsonResponseBodyConverter<>();
        gsonResponseBodyConverter.gson = this.gson;
        gsonResponseBodyConverter.type = type;
        return gsonResponseBodyConverter;
    }

    @Override
    public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter adapter = this.gson.getAdapter(TypeToken.get(type));
        GsonRequestBodyConverter<Object> gsonRequestBodyConverter = new GsonRequestBodyConverter<>();
        gsonRequestBodyConverter.gson = this.gson;
        gsonRequestBodyConverter.adapter = adapter;
        return gsonRequestBodyConverter;
    }
}
