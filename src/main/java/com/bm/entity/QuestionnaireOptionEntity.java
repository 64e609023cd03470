/*
 * Serializable questionnaire option row with a selection flag, an option label and answer text.
 */
package com.bm.entity;

import java.io.Serializable;

public class QuestionnaireOptionEntity implements Serializable{

	private static final long serialVersionUID = -7589916751801195536L;
	
	public boolean isChoose ;
	public String option ;
    public String answer ;
    
    /**
     * Leaves isChoose false and option and answer null.
     */
    public QuestionnaireOptionEntity(){
    	
    }
    public QuestionnaireOptionEntity(boolean isChoose , String option , String answer ){
    	this.isChoose = isChoose;
    	this.option = option;
    	this.answer = answer;
    }
}
