package com.quarelin.smartapplockpro.helper;

/**
 * InBackground runs on SomeTask's worker thread, and onSuccess runs afterwards on the main thread.
 */
public interface OnEventListener<T> {

    void onSuccess(T object);
    void InBackground();
}
