package com.heytap.cloudkit.libcommon.netrequest.taphttp;

import androidx.annotation.Keep;

/**
 * SpeedListener
 *
 * @Tags CloudSpeedListener
 */
@Keep
public interface CloudSpeedListener {
    /**
     * Notify the upper limit of the current upload speed and return the upstream speed
     *
     * @param throttleSpeed Upper limit speed
     * @param sessionSpeed  Return the speed of the uplink
     */
    void upSpeedCallback(double throttleSpeed, double sessionSpeed);

    /**
     * Notify the current download limit speed, return the down speed
     *
     * @param throttleSpeed download speed limit
     * @param sessionSpeed  return downlink speed
     */
    void downSpeedCallback(double throttleSpeed, double sessionSpeed);

}
