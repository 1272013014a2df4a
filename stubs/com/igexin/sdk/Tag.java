package com.igexin.sdk;

/**
 * Stand-in for the Getui push SDK's tag, a name a push registration is grouped under; the
 * stand-in keeps no tags.
 */
public class Tag {

	/**
	 * The name is dropped here, unlike the SDK's Tag, which keeps it for getName().
	 */
	public void setName(String name) {
	}
}
