/*
 * Pairs a page object with an isThirdAd flag. The carousel adapter casts headerObject to View, so
 * it must be a View there.
 */
package com.calrero.swift.widget.cycleviewpager;

public class ViewHeaderData {
	public ViewHeaderData() {
	}

	public ViewHeaderData(Object headerObject) {
		this.headerObject = headerObject;
	}

	public ViewHeaderData(Object headerObject, boolean isThirdAd) {
		this.headerObject = headerObject;
		this.isThirdAd = isThirdAd;
	}

	public Object headerObject;
	public boolean isThirdAd;
}
