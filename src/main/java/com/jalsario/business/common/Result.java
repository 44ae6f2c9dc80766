/*
 * Sealed outcome type with two permitted subclasses: Success carries data, which may be null, and
 * Error carries an integer code and a message that must not be null.
 */
package com.jalsario.business.common;

import kotlin.jvm.internal.Intrinsics;

public abstract sealed class Result<T> permits Result.Success, Result.Error {
    public static final class Success<T> extends Result<T> {

        public final T data;

        public Success(T data) {
            this.data = data;
        }
    }

    public static final class Error<T> extends Result<T> {

        public final int code;
        public final String message;

        public Error(int code, String message) {
            Intrinsics.checkNotNullParameter(message, "message");
            this.code = code;
            this.message = message;
        }
    }
}
