/*
 * Chat user type that only passes a username to EaseUser.
 */
package com.bm.im.entity;

import com.easemob.easeui.domain.EaseUser;

/**
 * 机器人
 * 
 */
public class RobotUser extends EaseUser {

	public RobotUser(String username) {
		super(username);
	}

}
