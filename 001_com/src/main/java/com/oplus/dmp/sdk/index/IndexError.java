/*
 * Collects the failures of an index operation as a list of Error entries, each pairing a code and
 * message with the items that failed. An empty list means success, so the no-argument constructor
 * gives a successful result and the three-argument one starts with one failure; later addError
 * calls append more.
 */
package com.oplus.dmp.sdk.index;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class IndexError<T> {

    public static class Error<T>{
        private final int mErrorCode;
        private final List<T> mErrorData;
        private final String mErrorMessage;

        public Error(int errorCode, String errorMessage, List<T> errorData) {
            mErrorCode = errorCode;
            mErrorMessage = errorMessage;
            mErrorData = errorData;
        }

        public int getErrorCode() {
            return mErrorCode;
        }

        public List<T> getErrorData() {
            return mErrorData;
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }

        @NonNull
        @Override
        public String toString() {
            return "Error{" +
                    "mErrorCode=" + mErrorCode +
                    ", mErrorMessage=" + mErrorMessage +
                    '}';
        }
    }

    /**
     * Errors in the order they were added; getErrors hands out this same list, so changes made
     * through it affect isSuccess.
     */
    private final List<Error<T>> mErrors;

    public IndexError() {
        mErrors = new ArrayList<>();
    }

    public IndexError(int errorCode, String errorMessage, List<T> errorData) {
        mErrors = new ArrayList<>();
        addError(new Error<>(errorCode, errorMessage, errorData));
    }

    public void addError(Error<T> error){
        mErrors.add(error);
    }

    public void addError(int errorCode, String errorMessage, List<T> errorData){
        addError(new Error<>(errorCode, errorMessage, errorData));
    }

    public String errorToString(){
        // Each entry prints through Error.toString, which shows only the code and message, not the
        // failed items.
        return Arrays.toString(mErrors.toArray());
    }

    public List<Error<T>> getErrors() {
        return mErrors;
    }

    public List<T> getFailedData() {
        // Concatenates the data lists in error order, e.g. errors holding [a, b] and [c] give [a,
        // b, c].
        return mErrors.stream().map(Error::getErrorData).flatMap(Collection::stream).collect(Collectors.toList());
    }

    public boolean isSuccess(){
        return mErrors.isEmpty();
    }
}
