// Stand-in for the vendor OkHttp extension's transfer speed listener (outside SDK, not in the
// tree). Stock OkHttp has no speed dispatcher, so nothing calls it here.
package com.heytap.common.iinterface;

public interface SpeedListener {
    void downSpeedCallback(double throttleSpeed, double sessionSpeed);

    void upSpeedCallback(double throttleSpeed, double sessionSpeed);
}
