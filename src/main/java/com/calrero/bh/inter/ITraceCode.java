/*
 * Contract for a page to supply its trace code string through one getter.
 */
package com.calrero.bh.inter;

/**
 * 页面埋点code
 */
public interface ITraceCode {
    String getTraceCode();
}
