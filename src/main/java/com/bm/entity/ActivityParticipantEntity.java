/*
 * Holds one activity participant's strings: id, theme, ufp, name, file and telephone, with no
 * behaviour.
 */
package com.bm.entity;

import java.io.Serializable;

public class ActivityParticipantEntity implements Serializable {
	private static final long serialVersionUID = -4861781176849924423L;
	public String id;
	public String theme;//微圈ID
	public String ufp;
	public String name;
	public String file;
	public String telephone;
}
