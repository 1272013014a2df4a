/*
 * Names six display modes, each carrying a fixed int code read through getValue.
 */
package com.telvotra.carthami.po;

public enum DynamicMode {
	IMAGE(1), IMAGE_TEXT(-1), TEXT(0), SEARCH(10), PICTURE_LOCATION(11), DATE_lOCATION(12);
	private int value;

	DynamicMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	/**
	 * Returns the constant itself, except DATE_lOCATION, which has no case of its own and falls to
	 * the default, yielding IMAGE_TEXT.
	 */
	public DynamicMode obtainMode() {
		DynamicMode mode;
		switch (this) {
		case IMAGE:
			mode = IMAGE;
			break;
		case IMAGE_TEXT:
			mode = IMAGE_TEXT;
			break;
		case TEXT:
			mode = TEXT;
			break;
		case SEARCH:
			mode = SEARCH;
			break;
		case PICTURE_LOCATION:
			mode = PICTURE_LOCATION;
			break;
		default:
			mode = IMAGE_TEXT;
			break;
		}
		return mode;
	}
}
