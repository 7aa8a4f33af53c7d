package com.seltaza.igas.http.base;

/**
 * What a page does with one request: onStart, then onSuccess or onFail, then onDone.
 */
public abstract class ReqHandler<T> {

    public void onStart() {
    }

    public abstract void onSuccess(T result);

    public abstract void onFail(T result);

    public void onDone() {
    }
}
