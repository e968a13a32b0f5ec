package com.calrero.bh.inter.view;

import com.calrero.bh.util.statusview.IStatusView;
import com.calrero.swift.inter.view.common.IBaseView;

/**
 * Joins the status view and base view contracts so feature views need only this one type.
 */
public interface IBHBaseView extends IStatusView, IBaseView {
}
