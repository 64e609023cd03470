/*
 * Serializable record of one child's answer to a question; answerDate is the only java.util.Date
 * field, and the rest are Strings.
 */
package com.bm.entity;

import java.io.Serializable;
import java.util.Date;

public class QuestionAnswer implements Serializable {
 
	private static final long serialVersionUID = 1169659755267233569L;
	
	public String id;  //试题Id
	public Date answerDate; //回答日期
	public String childId; //儿童Id
	public String answer;  //柿子答案Id
	public String recommendId; //新闻ID

	public String isRight;  //该答案是否正确
}
