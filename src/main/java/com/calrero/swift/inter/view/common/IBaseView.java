package com.calrero.swift.inter.view.common;

/**
 * V 层的公共接口（presenter 通过它取 Context/Activity，具体由各 presenter 实现）
 */
public interface IBaseView {
}
