package com.quarelin.smartapplockpro.helper;

/**
 * InBackground runs on SomeTask's worker thread, and onSuccess, or onFailure with what it threw,
 * runs afterwards on the main thread.
 */
public interface OnEventListener<T> {

    void onSuccess(T object);
    void InBackground();
    void onFailure(Exception e);
}
