package com.calrero.bh.listener;

/**
 * Outcome of a model request; success may still deliver null, which callers here treat as failure.
 */
public interface ModelCallback<T> {

    void success(T t);

    void failed();
}
