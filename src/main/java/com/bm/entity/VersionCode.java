package com.bm.entity;

/**
 * Unlike most entities here, this class is not Serializable.
 */
public class VersionCode {

	public String versionNumber;//更新的版本号
	
	public String filePath; // 下载Apk的路径
	
	public String updateType; // 升级类型：区分渠道和平台
	
	public String content;// 更新内容
	
	/**
	 * way is a string, so compare it with "0" or "1" as text.
	 */
	public String way; // 应用更新的方式   0 直接更新  1 下载更新

}
