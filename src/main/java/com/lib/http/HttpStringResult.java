/*
 * Holds one HTTP request's serializable outcome: body text, error message and a response code.
 */
package com.lib.http;

import java.io.Serializable;

public class HttpStringResult implements Serializable {
	private static final long serialVersionUID = -3499016800119861019L;
	
	public String result;
	public String msg;
	/**
	 * Stays -1 until a caller assigns a code.
	 */
	public int resCode = -1;

	public String getResult() {
		return result;
	}

	public void setErrorMsg(String msg) {
		this.msg = msg;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
