/*
 * Serializable holder for a bank account: account holder name, account number and bank name, read
 * and written through plain getters and setters.
 */
package com.bm.szs.mine;

import java.io.Serializable;

/**
 * No checks are made; each field is a String that stays null until set.
 */
public class BankInfo implements Serializable {
	private String ACCOUNT_NAME; // 账户名
	private String BANK_ACCOUNT; // 银行账号
	private String BANK_NAME; // 银行名称

	public String getACCOUNT_NAME() {
		return ACCOUNT_NAME;
	}

	public String getBANK_ACCOUNT() {
		return BANK_ACCOUNT;
	}

	public String getBANK_NAME() {
		return BANK_NAME;
	}

	public void setACCOUNT_NAME(String aCCOUNT_NAME) {
		ACCOUNT_NAME = aCCOUNT_NAME;
	}

	public void setBANK_ACCOUNT(String bANK_ACCOUNT) {
		BANK_ACCOUNT = bANK_ACCOUNT;
	}

	public void setBANK_NAME(String bANK_NAME) {
		BANK_NAME = bANK_NAME;
	}

}
