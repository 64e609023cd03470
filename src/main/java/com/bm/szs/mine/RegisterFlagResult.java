/*
 * Serializable holder for one registerFlag string, accessed through its getter and setter.
 */
package com.bm.szs.mine;

import java.io.Serializable;

public class RegisterFlagResult implements Serializable {

	private String registerFlag;

	public String getRegisterFlag() {
		return registerFlag;
	}

	public void setRegisterFlag(String registerFlag) {
		this.registerFlag = registerFlag;
	}
}
