/*
 * Presenter base for list adapters: supplies the item count and fills data per position.
 */
package com.calrero.swift.inter.presenter;

/**
 * 提供Intent启动Activity
 */
public abstract class ICommonAdapterPresenter extends ICommonBasePresenter {
    /**
     * 在adapter填充数据时调用，用来填充数据
     * 
     * @param p
     */
    public abstract void showAdapterData(int p);

    public abstract int dataSize();
}
