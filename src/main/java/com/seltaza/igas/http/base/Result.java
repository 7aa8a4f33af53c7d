package com.seltaza.igas.http.base;

/**
 * A backend reply: its result (on success) and its message.
 */
public class Result<T, E> {

    private T result;
    private String message;

    public Result(T result, String message) {
        this.result = result;
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
