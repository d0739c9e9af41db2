package com.dranemex.indoor.enums;

/**
 * update photo count: add or reduce
 */
public enum PhoneuphotType {
	/**
	 * REDU is the reduce case named in the note above.
	 */
	ADD, REDU
}
