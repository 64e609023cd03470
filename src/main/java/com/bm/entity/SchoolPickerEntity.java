/*
 * Serializable school choice: id, registration code and stage, school code and name, all Strings.
 */
package com.bm.entity;

import java.io.Serializable;

/**
 * 选择学校的实体类
 */
public class SchoolPickerEntity implements Serializable {

	private static final long serialVersionUID = -8963421742414526216L;

	public String id;

	public String registCode;

	public String registCodeStage;

	public String schoolCode;

	public String schoolName;

}
