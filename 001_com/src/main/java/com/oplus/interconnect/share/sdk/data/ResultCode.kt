/*
 * Result codes as integers: SUCCESS is 0, ERROR_SHARE_UNKNOWN -1, FAILURE 99, other errors sit at
 * 101–104 and 201–204.
 */
package com.oplus.interconnect.share.sdk.data

enum class ResultCode(val value: Int) {
    ERROR_SHARE_UNKNOWN(-1),
    SUCCESS(0),
    FAILURE(99),
    PARAMETER_ERROR(101),
    PERMISSION_ERROR(102),
    UNAVAILABLE_ERROR(103),
    IPC_ERROR(104),
    CONNECT_ERROR(201),
    INTERNAL_ERROR(202),
    EXPIRED_ERROR(203),
    USER_OPERATION_ERROR(204),
}
