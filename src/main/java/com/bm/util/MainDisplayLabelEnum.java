/*
 * Names two display labels, STARTPAGE and MINE, as enum constants.
 */
package com.bm.util;

public enum MainDisplayLabelEnum {
	
    STARTPAGE,
    MINE
}
