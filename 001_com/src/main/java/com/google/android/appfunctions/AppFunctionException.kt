package com.google.android.appfunctions

import android.os.Bundle
import androidx.annotation.IntDef
import androidx.annotation.RequiresApi
import androidx.annotation.RestrictTo
import com.android.extensions.appfunctions.AppFunctionException as PlatformAppFunctionException
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * An exception class representing the error state of an app function execution. This class provides
 * error details using an error code, a descriptive message, and additional metadata.
 *
 * @property errorCode An integer representing the specific error that occurred. See the
 *   [ErrorCode] annotation for a list of statically defined error codes.
 * @property errorMessage A human-readable message describing the error.
 * @property extras Additional metadata associated with the error.
 * @see ErrorCode For a list of standard error codes.
 * @see ErrorCategory For a list of standard error categories.
 */
class AppFunctionException(
    val errorCode: Int,
    val errorMessage: String? = null,
    val extras: Bundle = Bundle.EMPTY,
) : Exception(errorMessage) {
    /** The error category extracted from the error code. */
    @ErrorCategory
    val errorCategory: Int =
        when (errorCode) {
            in 1000..1999 -> ErrorCategory.ERROR_CATEGORY_REQUEST_ERROR
            in 2000..2999 -> ErrorCategory.ERROR_CATEGORY_SYSTEM
            in 3000..3999 -> ErrorCategory.ERROR_CATEGORY_APP
            else -> ErrorCategory.ERROR_CATEGORY_UNKNOWN
        }
    /**
     * Defines the possible error codes for the app function execution. These codes categorize
     * different types of failures that can occur within the framework's API. Refer to
     * {@link #getErrorCategory()} for retrieving error category.
     *
     * <p>The error codes are grouped into the following categories:
     *
     * <ul>
     *   <li><b>Request Errors (1000-1999):</b> Errors originating from invalid client requests or
     *       the calling app's state.
     *   <li><b>System Errors (2000-2999):</b> Errors caused by internal failures within the
     *       AppFunctions framework.
     *   <li><b>App Errors (3000-3999):</b> Errors that occur during the execution of the
     *       framework's services.
     * </ul>
     *
     * <p>Developers may define their own error codes outside of these defined ranges for specific
     * error handling within their applications.
     *
     * @see ErrorCategory
     */
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(
        value =
            [
                ErrorCode.ERROR_CANCELLED,
                ErrorCode.ERROR_DENIED,
                ErrorCode.ERROR_DISABLED,
                ErrorCode.ERROR_FUNCTION_NOT_FOUND,
                ErrorCode.ERROR_INVALID_ARGUMENT,
                ErrorCode.ERROR_SYSTEM_ERROR,
                ErrorCode.ERROR_APP_UNKNOWN_ERROR,
                ErrorCode.ERROR_LIMIT_EXCEEDED,
                ErrorCode.ERROR_ALREADY_EXISTS,
                ErrorCode.ERROR_NOT_FOUND,
                ErrorCode.ERROR_PERMISSION_REQUIRED,
                ErrorCode.ERROR_ACTION_NOT_SUPPORTED,
            ],
    )
    /**
     * Category follows from the numeric value alone, not from the grouping comments below.
     * ERROR_LIMIT_EXCEEDED (1501), ERROR_ALREADY_EXISTS (1502) and ERROR_NOT_FOUND (1500) fall in
     * 1000..1999, so they report ERROR_CATEGORY_REQUEST_ERROR. ERROR_PERMISSION_REQUIRED (3500)
     * reports ERROR_CATEGORY_APP. Changing a value can move a code to another category.
     */
    annotation class ErrorCode {
        /**
         * Values must stay unique, since callers and the platform class compare codes by integer.
         * A code outside 1000..3999, such as 0, 999 or 4000, still constructs but reports
         * ERROR_CATEGORY_UNKNOWN.
         */
        companion object {
            // Application Request Errors: 1000-1999

            /**
             * Denotes that the app function caller does not have permission to execute the
             * requested operation on the platform service.
             */
            const val ERROR_DENIED: Int = 1000

            /**
             * Denotes that one or more supplied parameters to the request is invalid, illegal, or
             * malformed.
             */
            const val ERROR_INVALID_ARGUMENT: Int = 1001

            /** Denotes that the function is disabled. */
            const val ERROR_DISABLED: Int = 1002

            /** Denotes that the function is not found. */
            const val ERROR_FUNCTION_NOT_FOUND: Int = 1003

            // System Error: 2000-2999

            /**
             * Denotes that the request has been cancelled. This typically occurs if the caller
             * conveyed a cancellation signal to a service connector API call.
             */
            const val ERROR_CANCELLED: Int = 2001

            /** Denotes that an unexpected internal error has occurred within the service. */
            const val ERROR_SYSTEM_ERROR: Int = 2000

            // Application Error: 3000-3999

            /**
             * Denotes that an unexpected internal error has occurred within the app providing the
             * app function service.
             */
            const val ERROR_APP_UNKNOWN_ERROR: Int = 3000

            /**
             * Denotes that the app function callee has exceeded a predetermined limit for this
             * request. For example, if there's a rate at which the caller is allowed to make
             * requests, or some limit on the amount of data it can store in the app.
             */
            const val ERROR_LIMIT_EXCEEDED: Int = 1501

            /** Denotes that the entity being attempted to be created already exists. */
            const val ERROR_ALREADY_EXISTS: Int = 1502

            /** Denotes that the requested entity does not exist. */
            const val ERROR_NOT_FOUND: Int = 1500

            /** Error code to indicate that a required permission is not held by the caller. */
            const val ERROR_PERMISSION_REQUIRED: Int = 3500

            /** Error code to indicate that the requested action is not supported by the service. */
            const val ERROR_ACTION_NOT_SUPPORTED: Int = 3501
        }
    }

    /**
     * Defines the possible error categories derived from an {@link ErrorCode}.
     *
     * @hide
     */
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(
        value =
            [
                ErrorCategory.ERROR_CATEGORY_UNKNOWN,
                ErrorCategory.ERROR_CATEGORY_REQUEST_ERROR,
                ErrorCategory.ERROR_CATEGORY_SYSTEM,
                ErrorCategory.ERROR_CATEGORY_APP,
            ],
    )
    /**
     * The category is never stored or passed across the platform boundary. errorCategory
     * recomputes it from errorCode on each construction, so it cannot disagree with the code.
     */
    annotation class ErrorCategory {
        /**
         * ERROR_CATEGORY_UNKNOWN is 0, the fallback for any code outside the three ranges,
         * including negative codes.
         */
        companion object {
            /** Error belongs to unknown error category. */
            const val ERROR_CATEGORY_UNKNOWN: Int = 0

            /** Error belongs to a request error category. */
            const val ERROR_CATEGORY_REQUEST_ERROR: Int = 1

            /** Error belongs to a system error category. */
            const val ERROR_CATEGORY_SYSTEM: Int = 2

            /** Error belongs to an application error category. */
            const val ERROR_CATEGORY_APP: Int = 3
        }
    }

    /**
     * Converts this [AppFunctionException] to a platform equivalent class.
     *
     * Must be accessed behind SDK version check and only call on API level 36+.
     *
     * @hide
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @RequiresApi(36)
    fun toPlatformClass(): PlatformAppFunctionException {
        // Only code, message and extras are carried over. The cause and stack trace of this
        // exception are not passed to the platform object.
        return PlatformAppFunctionException(this.errorCode, this.errorMessage, this.extras)
    }

    /**
     * Both conversions have the same three-field shape, so a round trip keeps errorCode,
     * errorMessage and extras. errorCategory is re-derived on the way back.
     */
    companion object {
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        @RequiresApi(36)
        fun fromPlatformClass(
            exception: PlatformAppFunctionException,
        ): AppFunctionException {
            // A platform error code unknown to ErrorCode is kept as is. It only lands in
            // ERROR_CATEGORY_UNKNOWN if it lies outside 1000..3999.
            return AppFunctionException(exception.errorCode, exception.errorMessage, exception.extras)
        }
    }
}
