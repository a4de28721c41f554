/*
 * Pay flow states: Idle, Pending and Failure carry no data, while Success carries the
 * PayResultResponse given to its constructor, so consumers tell states apart by type.
 */
package com.heytap.cloudkit.libpay.upgrade.bean;

import com.heytap.cloudkit.libpay.upgrade.http.response.PayResultResponse;

/**
 * Pay state.
 */
public interface PayState {

    final class Idle implements PayState {
    }

    final class Pending implements PayState {
    }

    final class Success implements PayState {

        public final PayResultResponse payResult;

        public Success(PayResultResponse payResult) {
            this.payResult = payResult;
        }
    }

    final class Failure implements PayState {
    }

}
