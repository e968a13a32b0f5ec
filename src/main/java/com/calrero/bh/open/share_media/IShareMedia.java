/*
 * Declares an empty interface with no methods, usable only as a marker type.
 */
package com.calrero.bh.open.share_media;

public interface IShareMedia{
}
