package com.bm.entity;

import java.io.Serializable;

// 问卷调查当下的界面
public class QuestionnairSurveyEntity implements Serializable {

	private static final long serialVersionUID = 8095399984232372513L;

	public String title;// 问卷调查标题
	public String introduction; // 评语
	public String isMultiSelect; // 多选还是单选，0为单选，1为多选
	public String optionOther; // 问卷调查是否有其它选项
	/**
	 * Five fixed option slots. Any slot never assigned stays null.
	 */
	public String optionA, optionB, optionC, optionD, optionE; // ABCDE 各选项
	public String question; // 问题
	/**
	 * sort is text, so "10" orders before "2" unless it is parsed.
	 */
	public String sort; // 顺序
	public String surveyId; // 当前问题的ID
	
}
