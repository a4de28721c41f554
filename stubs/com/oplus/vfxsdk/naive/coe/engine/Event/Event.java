// Stand-in for the effect SDK's engine event (com.oplus.vfxsdk.naive.coe.engine.Event), written from
// NativeCallback.onEvent, its only user: the type an event of the native engine arrives as.
package com.oplus.vfxsdk.naive.coe.engine.Event;

public class Event {
}
