package com.dranemex.indoor.enums;

/**
 * Field selector with exactly two values, HOT and COLLECT.
 */
public enum PhoneuphotFiled {
	HOT, COLLECT
}
