/*
 * Authentication callback generic over a type parameter that happens to be named Engine, which
 * inside this interface is a type variable and not the Engine class.
 */
package com.galnolia.HTREngines.shape.sdk;

/**
 * engine 鉴权回调
 */
public interface EngineAuthenticateCallback<Engine> {
    void onSuccess( Engine engine, String authInfo, String message);

    void onError(Exception e, String errorMessage);
}
