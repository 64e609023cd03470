/*
 * Supplies static lookup data and helpers for the app's screens. Parallel label and code arrays
 * feed pickers, and builder methods turn pairs of those arrays into lists of Model objects. Pairs
 * of converters translate a category's display name to its numeric string code and back. The
 * arrays are public, static and non-final, so every builder reads whatever they hold at call time.
 * A URL reachability check and launchers that start players, an image viewer or a system viewer
 * for documents complete the class. The converters return an empty string or 0 for input they do
 * not know.
 */
package com.bm.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bm.entity.Model;
import com.bm.play.PlayAc;
import com.bm.shizishu.R;
import com.bm.szs.ImageViewActivity;
import com.bm.szs.kecheng.PlayActivity2;
import com.bm.szs.listenstory.MyMusicService;
import com.bm.szs.listenstory.TServiceUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SZSUtil {
	
	/**
	 * 判断url连接是否有效 200为有效，404为"The requested resource is not available." 错误
	 */
	public static boolean checkURL(String urlStr) {
		// Starting at false means any exception, such as a malformed URL or an I/O failure, makes
		// the method report the link as invalid rather than throw.
		boolean result = false;
		HttpURLConnection urlConnect = null;
		try {
			// getResponseCode below sends the request and blocks until the status line arrives,
			// and no timeout is set here. On Android a call from the main thread throws
			// NetworkOnMainThreadException, which the catch turns into false.
			urlConnect = (HttpURLConnection)(new URL(urlStr)).openConnection();
			int code = urlConnect.getResponseCode();
			// Only exactly 200 counts, so a 204, a 404 or a redirect the connection does not
			// follow all give false.
			result = code == 200;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConnect != null) {
				// Runs on success and failure alike, so the connection is released even when
				// getResponseCode throws.
				urlConnect.disconnect();
			}
		}
		return result;
	}
	
	/**
	 * Public and non-final, so any caller can replace the text, and readers see the latest
	 * assignment.
	 */
	public static String SHARE_CONTENT = "柿子树，提供优质教育资源，实现家长、老师和幼儿园三方快捷沟通，让妈妈放心，老师省心，宝宝开心";
	
	/**
	 * lebel and lebelCode are parallel: getAgeData pairs element i of one with element i of the
	 * other. The code array must be at least as long as the label array, or the builder throws
	 * ArrayIndexOutOfBoundsException. The same rule holds for every pair below that a builder
	 * loops over.
	 */
	public static String[] lebel = {"2-3岁", "3-4岁", "4-5岁", "5-6岁"};
	public static String[] lebelCode = {"1", "2", "3", "4"};
	
	public static String[] lebelt = {"0-3岁", "3-6岁"};
	public static String[] lebelCodet = {"1", "2"};

	public static String[] foodLebel = {"蔬菜", "荤菜", "主食", "甜品", "汤"};
	public static String[] foodLebelCode = {"1", "2", "3", "4", "5"};
	
	/**
	 * Index 0 is 男, matching getSexNameByCode, which maps code "0" to 男 and "1" to 女.
	 */
	public static String[] mySex = {"男", "女"};
	/**
	 * Ordered from the oldest grade to the youngest, the reverse of classLebelTwos, and it has no
	 * code array of its own.
	 */
	public static String[] myGrade = {"大班", "中班","小班","托班"};
	
	/**
	 * Index 0 is a prompt rather than a month. selectMonthTwo puts "" at that index, so choosing
	 * the prompt yields an empty code, and index n for n from 1 to 12 yields the string of n.
	 */
	public static String[] selectMonth = {"选择月份","一月","二月","三月"
		,"四月","五月","六月","七月","八月","九月","十月","十一月","十二月"};
	
	public static String[] selectMonthTwo = {"","1","2","3"
		,"4","5","6","7","8","9","10","11","12"};
	
	
	/**
	 * Starts at September to follow the school year. Paired with mymonthLebelLebelCodeTwo, index 1
	 * gives "9" and index 5 gives "1".
	 */
	public static String[] mymonthLebelLebelTwos = {"按月份","九月","十月","十一月","十二月"
		,"一月","二月","三月","四月","五月","六月","七月","八月"};
	
	public static String[] mymonthLebelLebelCodeTwo = {"","9","10","11","12"
		,"1","2","3","4","5","6","7","8"};
	
	public static String[] myGardenWindowsYear = {"2011","2012","2013","2014"
		,"2015","2016","2017","2018","2019","2020"};
	
	/**
	 * Holds the same months as monthLebelLebelTwo with a different prompt at index 0. Both pair
	 * with monthLebelLebelCodeTwo, whose empty first code stands for the prompt.
	 */
	public static String[] monthLebelLebelTwos = {"按月份","九月","十月","十一月","十二月"
		,"一月","二月","三月","四月","五月","六月","七月","八月"};
	
	public static String[] monthLebelLebelTwo = {"选择月份","九月","十月","十一月","十二月"
		,"一月","二月","三月","四月","五月","六月","七月","八月"};
	
	public static String[] monthLebelLebelCodeTwo = {"","9","10","11","12"
		,"1","2","3","4","5","6","7","8"};
	
	
	/**
	 * Entries 1 to 5 carry the same codes that getHDQNameByCode and getHDQCodeByName use. Entry 6,
	 * 社会区, has code "6", which those converters turn into "".
	 */
	public static String[] qjLebelArr = {"选择区角","美术区","益智区","建构区","生活区",
		"阅读区","社会区"};
	public static String[] qjLebelCode = {"","1","2","3","4",
		"5","6"};
	
	/**
	 * Has no code array. The position of each entry after the prompt equals the code
	 * getHDSNameByCode gives it, from 美术室 at 1 to 其他 at 5.
	 */
	public static String[] activityLebelArr = {"选择活动室","美术室","图书室","建构室","多功能室",
		"其他"};
	
	/**
	 * After the prompt, position i matches the code used by getKCHDNameByCode and
	 * getKCHDCodeByName, so 艺术 sits at 1 and 其他 at 6. fieldLebelArr2 differs only in its prompt
	 * text.
	 */
	public static String[] fieldLebelArr = {"选择分类","艺术","语言","科学","社会","健康","其他"};
	
	public static String[] fieldLebelArr2 = {"选择领域","艺术", "语言", "科学", "社会", "健康",
		"其他"};
	
	/**
	 * After the prompt, positions 1 to 5 match the codes of getMTJXNameByCode.
	 */
	public static String[] fieldArtLebelArr = {"选择领域","日常", "感官", "数学", "科学文化", "语言"};
	
	/**
	 * Codes here agree with getHDXSNameByCode and getHDXSCodeByName, with "" standing for the
	 * prompt.
	 */
	public static String[] activityFormLebelArr = {"选择活动形式","儿歌","歌曲","游戏","故事"};
	public static String[] activityFormLebelCode = {"","1","2","3","4"};
	
	/**
	 * Codes agree with getNJNameByCode, which also knows 全园 as "5"; this picker leaves that choice
	 * out.
	 */
	public static String[] classLebelTwos = {"选择年级","托班","小班","中班","大班"};
	public static String[] classLebelCodeTwos = {"","1","2","3","4"};
	
	/**
	 * Labels and codes agree with getSJPLNameByCode and getSJPLCodeByName.
	 */
	public static String[] healthcareLebel = {"日","周","半月","月","学期","节假日","随时"};
	public static String[] healthcareLebelCode = {"1","2","3","4","5","6","7"};
	
	/**
	 * Codes skip "2". The codes of 膳食与营养, 卫生消毒与防护 and 良好习惯与体格锻炼 agree with getBJFLCodeByName. The
	 * first label joins the two categories that converter numbers 1 and 2 and carries code "1",
	 * which getBJFLNameByCode maps to 幼儿安全 alone.
	 */
	public static String[] frequencyLebelCode = {"1","3","4","5"};
	public static String[] frequencyLebel = {"幼儿安全与健康教育","膳食与营养","卫生消毒与防护","良好习惯与体格锻炼"};
	
	/**
	 * Apart from index 0, each entry's code is its own label text, and index 0 has an empty code.
	 * recommendLebelCodeCho marks the opposite, with "1" only at index 0, so a Model from
	 * recommendLebelData identifies the first choice by code_cho and the others by code.
	 */
	public static String[] recommendLebelCode = {"", "校园动态", "柿子新闻","睡前故事"};
	public static String[] recommendLebel = {"柿子树推荐", "校园动态", "柿子新闻","睡前故事"};
	/**
	 * The trailing comma adds no element, so the array still holds four entries, matching
	 * recommendLebel.
	 */
	public static String[] recommendLebelCodeCho = {"1", "", "","",};
	
	/**
	 * Uses the same scheme as the arrays above with 校园动态 removed, three entries each.
	 */
	public static String[] recommendLebelCode2 = {"", "柿子新闻","睡前故事"};
	public static String[] recommendLebel2 = {"柿子树推荐", "柿子新闻","睡前故事"};
	public static String[] recommendLebelCodeCho2 = {"1", "","",};
	
	
	/**
	 * Code "0" stands for the current month and "1" for the previous one.
	 */
	public static String[] monthkaoqinLebel = {"本月考勤", "上月考勤"};
	public static String[] monthkaoqinLebelCode = {"0", "1"};
	
	
	/**
	 * Unlike monthLebelLebelTwo there is no prompt, so index 0 is September with code "9".
	 */
	public static String[] monthLebelLebel = {"九月","十月","十一月","十二月"
		,"一月","二月","三月","四月","五月","六月","七月","八月"};
	public static String[] monthLebelLebelCode = {"9","10","11","12"
		,"1","2","3","4","5","6","7","8"};
	
	/**
	 * Only this set includes 全园, and classLebelData chooses among the three class sets.
	 */
	public static String[] classLebelOne = {"托班","小班","中班","大班","全园"};
	public static String[] classLebelCodeOne = {"1","2","3","4","5"};
	
	public static String[] classLebelTwo = {"托班","小班","中班","大班"};
	public static String[] classLebelCodeTwo = {"1","2","3","4"};

	/**
	 * Codes start at "2" because 托班 is left out, so each code keeps its meaning from
	 * classLebelOne, and 小班 is "2" in every set.
	 */
	public static String[] classLebelThree = {"小班","中班","大班"};
	public static String[] classLebelCodeThree = {"2","3","4"};
	
	
	/**
	 * labelSet 1 gives the four grades of classLebelTwo and labelSet 2 the three of classLebelThree. Any
	 * other value gives the five of classLebelOne, including 全园. Example: labelSet=2 yields 小班/2, 中班/3,
	 * 大班/4.
	 */
	public static List<Model> classLebelData(int labelSet) {
		// A new list and new Model objects are built on every call, so callers may change them
		// without affecting later calls.
		List<Model> result = new ArrayList<Model>();
		
		// The count here and the arrays read in the loop are chosen by the same labelSet test. A new
		// case must be added in both places, or the loop indexes the wrong array.
		int classCount= classLebelOne.length;
		if (labelSet==1) {
			classCount = classLebelTwo.length;
		}else if(labelSet==2){
			classCount = classLebelThree.length;
		}
		for (int i = 0; i < classCount; i++) {
			Model model = new Model();
			if (labelSet==1) {
				model.name = classLebelTwo[i];
				model.code = classLebelCodeTwo[i];
			}else if (labelSet==2) {
				model.name = classLebelThree[i];
				model.code = classLebelCodeThree[i];
			}else{
				model.name = classLebelOne[i];
				model.code = classLebelCodeOne[i];
			}
			result.add(model);
		}
		return result;
	}
	
	
	/**
	 * The loop length comes from the label array, and element i of each array goes into the same
	 * Model. The result has four Models, the last with name 良好习惯与体格锻炼 and code "5".
	 */
	public static List<Model> frequencyLebelData() {
		List<Model> result = new ArrayList<Model>();
		for (int i = 0; i < frequencyLebel.length; i++) {
			Model model = new Model();
			model.name = frequencyLebel[i];
			model.code = frequencyLebelCode[i];
			result.add(model);
		}
		return result;
	}
	
	
	/**
	 * Yields four Models, from 2-3岁 with code "1" to 5-6岁 with code "4".
	 */
	public static List<Model> getAgeData() {
		List<Model> result = new ArrayList<Model>();
		for (int i = 0; i < lebel.length; i++) {
			Model model = new Model();
			model.name = lebel[i];
			model.code = lebelCode[i];
			result.add(model);
		}
		return result;
	}
	
	/**
	 * Yields two Models: 0-3岁 with code "1" and 3-6岁 with code "2".
	 */
	public static List<Model> getAgeDatat() {
		List<Model> result = new ArrayList<Model>();
		for (int i = 0; i < lebelt.length; i++) {
			Model model = new Model();
			model.name = lebelt[i];
			model.code = lebelCodet[i];
			result.add(model);
		}
		return result;
	}
	
	/**
	 * Each Model's code is the one getCPFLCodeByName would give its name, so 汤 yields "5".
	 */
	public static List<Model> getFoodData() {
		List<Model> result = new ArrayList<Model>();
		for (int i = 0; i < foodLebel.length; i++) {
			Model model = new Model();
			model.name = foodLebel[i];
			model.code = foodLebelCode[i];
			result.add(model);
		}
		return result;
	}
	
	/**
	 * Yields twelve Models in school-year order, the first being 九月 with code "9".
	 */
	public static List<Model> monthLebelLebelData() {
		List<Model> result = new ArrayList<Model>();
		for (int i = 0; i < monthLebelLebel.length; i++) {
			Model model = new Model();
			model.name = monthLebelLebel[i];
			model.code = monthLebelLebelCode[i];
			result.add(model);
		}
		return result;
	}
	
	
	public static List<Model> healthcareLebelData() {
		List<Model> result = new ArrayList<Model>();
		// Prints the array length to standard output on every call; on Android that output goes to
		// the system log.
		System.out.println("aaaa"+"healthcareLebel="+healthcareLebel.length);
		for (int i = 0; i < healthcareLebel.length; i++) {
			Model model = new Model();
			model.name = healthcareLebel[i];
			model.code = healthcareLebelCode[i];
			result.add(model);
		}
		return result;
	}
	
	public static List<Model> recommendLebelData() {
		List<Model> result = new ArrayList<Model>();
		for (int i = 0; i < recommendLebel.length; i++) {
			Model model = new Model();
			model.name = recommendLebel[i];
			model.code = recommendLebelCode[i];
			// code_cho is filled from its own parallel array, which must be at least as long as
			// recommendLebel.
			model.code_cho = recommendLebelCodeCho[i];
			result.add(model);
		}
		return result;
	}
	
	/**
	 * Works like recommendLebelData over the three-entry arrays, so the result starts with 柿子树推荐,
	 * whose code is "" and code_cho "1".
	 */
	public static List<Model> recommendLebelData2() {
		List<Model> result = new ArrayList<Model>();
		for (int i = 0; i < recommendLebel2.length; i++) {
			Model model = new Model();
			model.name = recommendLebel2[i];
			model.code = recommendLebelCode2[i];
			model.code_cho = recommendLebelCodeCho2[i];
			result.add(model);
		}
		return result;
	}
	
	/**
	 * Maps the tool codes of getToolNameByCode to drawable ids with a letter shift: "1" gives
	 * tool_b and "9" wraps to tool_a. Any other code leaves 0, which is never a valid resource id.
	 * A null code throws NullPointerException because equals is called on it.
	 */
	public static int getIdCodeByCode(String code) {
		int sheng = 0;
		if (code.equals("1")) {
			sheng = R.drawable.tool_b;
		} else if (code.equals("2")) {
			sheng = R.drawable.tool_c;
		} else if (code.equals("3")) {
			sheng = R.drawable.tool_d;
		} else if (code.equals("4")) {
			sheng = R.drawable.tool_e;
		} else if (code.equals("5")) {
			sheng = R.drawable.tool_f;
		} else if (code.equals("6")) {
			sheng = R.drawable.tool_g;
		} else if (code.equals("7")) {
			sheng = R.drawable.tool_h;
		} else if (code.equals("8")) {
			sheng = R.drawable.tool_i;
		} else if (code.equals("9")) {
			sheng = R.drawable.tool_a;
		}
		return sheng;
	}
	
	/**
	 * Unlike the other converters, this one checks for null or empty first and returns 0 in both
	 * cases instead of throwing.
	 */
	public static int getSexIdByCode(String code) {
		int n = 0;
		if (!TextUtils.isEmpty(code)) {
			if (code.equals("0")) {
				n = R.drawable.check_b;
			} else if (code.equals("1")) {
				n = R.drawable.check_a;
			}
		}
		return n;
	}

	/**
	 * A null code throws NullPointerException here, though getSexIdByCode accepts null; unknown
	 * codes give "".
	 */
	public static String getSexNameByCode(String code) {
		String s = "";
		if (code.equals("0")) {
			s = "男";
		} else if (code.equals("1")) {
			s = "女";
		}
		return s;
	}

	/**
	 * Inverse of getToolNameByCode, so a name taken from that method comes back as the same code.
	 * Matching is exact, so extra spaces or another form of the name give "".
	 */
	public static String getToolCodeByName(String name) {
		String sheng = "";
		if (name.equals("柿子TV")) {
			sheng = "1";
		} else if (name.equals("宝贝厨房")) {
			sheng = "2";
		} else if (name.equals("儿歌故事")) {
			sheng = "3";
		} else if (name.equals("专家在线")) {
			sheng = "4";
		} else if (name.equals("环境创设")) {
			sheng = "5";
		} else if (name.equals("教学分享")) {
			sheng = "6";
		} else if (name.equals("保健工作")) {
			sheng = "7";
		} else if (name.equals("园长之窗")) {
			sheng = "8";
		}else if (name.equals("每周食谱")) {
			sheng = "9";
		} 
		return sheng;
	}
	
	/**
	 * These nine codes are the ones getIdCodeByCode turns into icons, so only codes "1" to "9"
	 * have both a name and an icon.
	 */
	public static String getToolNameByCode(String code) {
		String sheng = "";
		if (code.equals("1")) {
			sheng = "柿子TV";
		} else if (code.equals("2")) {
			sheng = "宝贝厨房";
		} else if (code.equals("3")) {
			sheng = "儿歌故事";
		} else if (code.equals("4")) {
			sheng = "专家在线";
		} else if (code.equals("5")) {
			sheng = "环境创设";
		} else if (code.equals("6")) {
			sheng = "教学分享";
		} else if (code.equals("7")) {
			sheng = "保健工作";
		} else if (code.equals("8")) {
			sheng = "园长之窗";
		} else if (code.equals("9")) {
			sheng = "每周食谱";
		} 
		return sheng;
	}

	/**
	 * Agrees with foodLebel and foodLebelCode, so a name chosen from that picker converts to the
	 * code stored beside it.
	 */
	public static String getCPFLCodeByName(String name) {
		String sheng = "";
		if (name.equals("蔬菜")) {
			sheng = "1";
		} else if (name.equals("荤菜")) {
			sheng = "2";
		} else if (name.equals("主食")) {
			sheng = "3";
		} else if (name.equals("甜品")) {
			sheng = "4";
		} else if (name.equals("汤")) {
			sheng = "5";
		} 
		return sheng;
	}
	
	public static String getCPFLNameByCode(String code) {
		String sheng = "";
		if (code.equals("1")) {
			sheng = "蔬菜";
		} else if (code.equals("2")) {
			sheng = "荤菜";
		} else if (code.equals("3")) {
			sheng = "主食";
		} else if (code.equals("4")) {
			sheng = "甜品";
		} else if (code.equals("5")) {
			sheng = "汤";
		} 
		return sheng;
	}
	
	/**
	 * Numbers a shorter list than the tool codes: 儿歌故事 is "2" here but "3" in getToolCodeByName,
	 * so codes from the two schemes cannot be mixed.
	 */
	public static String getSCXNameByCode(String code) {
		String sheng = "";
		if (code.equals("1")) {
			sheng = "柿子TV";
		} else if (code.equals("2")) {
			sheng = "儿歌故事";
		} else if (code.equals("3")) {
			sheng = "环境创设";
		} else if (code.equals("4")) {
			sheng = "教学分享";
		} else if (code.equals("5")) {
			sheng = "园长之窗、园务资料";
		} 
		return sheng;
	}
	
	/**
	 * Inverse of getSCXNameByCode; the fifth name includes the 、 separator and must match it
	 * exactly.
	 */
	public static String getSCXCodeByName(String name) {
		String sheng = "";
		if (name.equals("柿子TV")) {
			sheng = "1";
		} else if (name.equals("儿歌故事")) {
			sheng = "2";
		} else if (name.equals("环境创设")) {
			sheng = "3";
		} else if (name.equals("教学分享")) {
			sheng = "4";
		} else if (name.equals("园长之窗、园务资料")) {
			sheng = "5";
		} 
		return sheng;
	}
	
	/**
	 * Codes "1" to "6" follow the order of fieldLebelArr after its prompt.
	 */
	public static String getKCHDNameByCode(String code) {
		String sheng = "";
		if (code.equals("1")) {
			sheng = "艺术";
		} else if (code.equals("2")) {
			sheng = "语言";
		} else if (code.equals("3")) {
			sheng = "科学";
		} else if (code.equals("4")) {
			sheng = "社会";
		} else if (code.equals("5")) {
			sheng = "健康";
		} else if (code.equals("6")) {
			sheng = "其他";
		} 
		return sheng;
	}
	
	public static String getKCHDCodeByName(String name) {
		String sheng = "";
		if (name.equals("艺术")) {
			sheng = "1";
		} else if (name.equals("语言")) {
			sheng = "2";
		} else if (name.equals("科学")) {
			sheng = "3";
		} else if (name.equals("社会")) {
			sheng = "4";
		} else if (name.equals("健康")) {
			sheng = "5";
		} else if (name.equals("其他")) {
			sheng = "6";
		} 
		return sheng;
	}
	
	/**
	 * Agrees with healthcareLebel and healthcareLebelCode.
	 */
	public static String getSJPLNameByCode(String code) {
		String sheng = "";
		if (code.equals("1")) {
			sheng = "日";
		} else if (code.equals("2")) {
			sheng = "周";
		} else if (code.equals("3")) {
			sheng = "半月";
		} else if (code.equals("4")) {
			sheng = "月";
		} else if (code.equals("5")) {
			sheng = "学期";
		} else if (code.equals("6")) {
			sheng = "节假日";
		} else if (code.equals("7")) {
			sheng = "随时";
		}
		return sheng;
	}
	
	public static String getSJPLCodeByName(String name) {
		String sheng = "";
		if (name.equals("日")) {
			sheng = "1";
		} else if (name.equals("周")) {
			sheng = "2";
		} else if (name.equals("半月")) {
			sheng = "3";
		} else if (name.equals("月")) {
			sheng = "4";
		} else if (name.equals("学期")) {
			sheng = "5";
		} else if (name.equals("节假日")) {
			sheng = "6";
		} else if (name.equals("随时")) {
			sheng = "7";
		}
		return sheng;
	}
	
	/**
	 * 其他 gets "4" here, while other schemes give it 6 (getKCHDCodeByName), 2 (getETCodeByName), 3
	 * (getSPFLCodeByName) or 5 (getHDSCodeByName). The converter used must match the category the
	 * value came from.
	 */
	public static String getJXLXNameByCode(String code) {
		String sheng = "";
		if (code.equals("1")) {
			sheng = "体育游戏";
		} else if (code.equals("2")) {
			sheng = "手指游戏";
		} else if (code.equals("3")) {
			sheng = "音乐游戏";
		} else if (code.equals("4")) {
			sheng = "其他";
		}
		return sheng;
	}
	
	public static String getJXLXCodeByName(String name) {
		String sheng = "";
		if (name.equals("体育游戏")) {
			sheng = "1";
		} else if (name.equals("手指游戏")) {
			sheng = "2";
		} else if (name.equals("音乐游戏")) {
			sheng = "3";
		} else if (name.equals("其他")) {
			sheng = "4";
		}
		return sheng;
	}
	
	/**
	 * Four exact matches; anything else, including an empty string, gives "".
	 */
	public static String getJXFXNameByCode(String code) {
		String sheng = "";
		if (code.equals("1")) {
			sheng = "课程";
		} else if (code.equals("2")) {
			sheng = "活动推荐";
		} else if (code.equals("3")) {
			sheng = "特色教学";
		} else if (code.equals("4")) {
			sheng = "游戏案例";
		}
		return sheng;
	}
	
	public static String getJXFXCodeByName(String name) {
		String sheng = "";
		if (name.equals("课程")) {
			sheng = "1";
		} else if (name.equals("活动推荐")) {
			sheng = "2";
		} else if (name.equals("特色教学")) {
			sheng = "3";
		} else if (name.equals("游戏案例")) {
			sheng = "4";
		}
		return sheng;
	}
	
	/**
	 * Uses the same four names and codes as getHJCodeByName below, so the two are exact inverses.
	 */
	public static String getHJNameByCode(String code) {
		String sheng = "";
		if (code.equals("1")) {
			sheng = "主题墙";
		} else if (code.equals("2")) {
			sheng = "活动区";
		} else if (code.equals("3")) {
			sheng = "活动室";
		} else if (code.equals("4")) {
			sheng = "其他";
		}
		return sheng;
	}
	
	public static String getHJCodeByName(String name) {
		String sheng = "";
		if (name.equals("主题墙")) {
			sheng = "1";
		} else if (name.equals("活动区")) {
			sheng = "2";
		} else if (name.equals("活动室")) {
			sheng = "3";
		} else if (name.equals("其他")) {
			sheng = "4";
		}
		return sheng;
	}
	
	/**
	 * Codes name content forms: 图文, 视频, 音频 and 其他, in that order.
	 */
	public static String getZLNameByCode(String code) {
		String sheng = "";
		if (code.equals("1")) {
			sheng = "图文";
		} else if (code.equals("2")) {
			sheng = "视频";
		} else if (code.equals("3")) {
			sheng = "音频";
		} else if (code.equals("4")) {
			sheng = "其他";
		}
		return sheng;
	}
	
	public static String getZLCodeByName(String name) {
		String sheng = "";
		if (name.equals("图文")) {
			sheng = "1";
		} else if (name.equals("视频")) {
			sheng = "2";
		} else if (name.equals("音频")) {
			sheng = "3";
		} else if (name.equals("其他")) {
			sheng = "4";
		}
		return sheng;
	}
	
	
	/**
	 * Inverse pair with getYZZCNameByCode below; unknown names give "".
	 */
	public static String getYZZCCodeByName(String name) {
		String sheng = "";
		if (name.equals("园务计划")) {
			sheng = "1";
		} else if (name.equals("月计划")) {
			sheng = "2";
		} else if (name.equals("周工作手册")) {
			sheng = "3";
		} else if (name.equals("家长工作")) {
			sheng = "4";
		}
		return sheng;
	}
	
	public static String getYZZCNameByCode(String code) {
		String sheng = "";
		if (code.equals("1")) {
			sheng = "园务计划";
		} else if (code.equals("2")) {
			sheng = "月计划";
		} else if (code.equals("3")) {
			sheng = "周工作手册";
		} else if (code.equals("4")) {
			sheng = "家长工作";
		}
		return sheng;
	}
	
	/**
	 * Five categories, where frequencyLebel merges the first two under code "1".
	 */
	public static String getBJFLCodeByName(String name) {
		String sheng = "";
		if (name.equals("幼儿安全")) {
			sheng = "1";
		} else if (name.equals("健康教育")) {
			sheng = "2";
		} else if (name.equals("膳食与营养")) {
			sheng = "3";
		} else if (name.equals("卫生消毒与防护")) {
			sheng = "4";
		} else if (name.equals("良好习惯与体格锻炼")) {
			sheng = "5";
		} 
		return sheng;
	}
	
	public static String getBJFLNameByCode(String code) {
		String sheng = "";
		if (code.equals("1")) {
			sheng = "幼儿安全";
		} else if (code.equals("2")) {
			sheng = "健康教育";
		} else if (code.equals("3")) {
			sheng = "膳食与营养";
		} else if (code.equals("4")) {
			sheng = "卫生消毒与防护";
		} else if (code.equals("5")) {
			sheng = "良好习惯与体格锻炼";
		}
		return sheng;
	}
	
	/**
	 * Only two codes, and 其他 is "2" in this scheme.
	 */
	public static String getETCodeByName(String name) {
		String sheng = "";
		if (name.equals("幼儿园所学")) {
			sheng = "1";
		} else if (name.equals("其他")) {
			sheng = "2";
		} 
		return sheng;
	}
	
	public static String getETNameByCode(String code) {
		String sheng = "";
		if (code.equals("1")) {
			sheng = "幼儿园所学";
		} else if (code.equals("2")) {
			sheng = "其他";
		}
		return sheng;
	}
	
	/**
	 * "1" is the first term and "2" the second.
	 */
	public static String getXQCodeByName(String name) {
		String sheng = "";
		if (name.equals("上学期")) {
			sheng = "1";
		} else if (name.equals("下学期")) {
			sheng = "2";
		} 
		return sheng;
	}
	
	public static String getXQNameByCode(String code) {
		String sheng = "";
		if (code.equals("1")) {
			sheng = "上学期";
		} else if (code.equals("2")) {
			sheng = "下学期";
		}
		return sheng;
	}
	
	/**
	 * Expects Arabic digits followed by 月, as getYFNameByCode produces, so the Chinese month names
	 * of selectMonth, such as 九月, give "". Each test is an exact equals, so 1月 never matches 10月
	 * or 11月.
	 */
	public static String getYFCodeByName(String name) {
		String sheng = "";
		if (name.equals("1月")) {
			sheng = "1";
		} else if (name.equals("2月")) {
			sheng = "2";
		} else if (name.equals("3月")) {
			sheng = "3";
		} else if (name.equals("4月")) {
			sheng = "4";
		} else if (name.equals("5月")) {
			sheng = "5";
		}  else if (name.equals("6月")) {
			sheng = "6";
		}  else if (name.equals("7月")) {
			sheng = "7";
		}  else if (name.equals("8月")) {
			sheng = "8";
		}  else if (name.equals("9月")) {
			sheng = "9";
		}  
		else if (name.equals("10月")) {
			sheng = "10";
		} 
		else if (name.equals("11月")) {
			sheng = "11";
		} 
		else if (name.equals("12月")) {
			sheng = "12";
		} 
		
		return sheng;
	}
	
	/**
	 * Inverse of getYFCodeByName for "1" through "12"; a zero-padded code like "01" gives "".
	 */
	public static String getYFNameByCode(String code) {
		String sheng = "";
		if (code.equals("1")) {
			sheng = "1月";
		} else if (code.equals("2")) {
			sheng = "2月";
		} else if (code.equals("3")) {
			sheng = "3月";
		} else if (code.equals("4")) {
			sheng = "4月";
		} else if (code.equals("5")) {
			sheng = "5月";
		} else if (code.equals("6")) {
			sheng = "6月";
		} else if (code.equals("7")) {
			sheng = "7月";
		}else if (code.equals("8")) {
			sheng = "8月";
		}else if (code.equals("9")) {
			sheng = "9月";
		}
		else if (code.equals("10")) {
			sheng = "10月";
		}
		else if (code.equals("11")) {
			sheng = "11月";
		}else if (code.equals("12")) {
			sheng = "12月";
		}
		
		return sheng;
	}
	
	/**
	 * Takes the bare nutrient name without a unit.
	 */
	public static String getYYSCodeByName(String name) {
		String sheng = "";
		if (name.equals("能量")) {
			sheng = "1";
		} else if (name.equals("蛋白质")) {
			sheng = "2";
		} else if (name.equals("脂肪")) {
			sheng = "3";
		} else if (name.equals("碳水化合物")) {
			sheng = "4";
		}else if (name.equals("钙")) {
			sheng = "5";
		}else if (name.equals("铁")) {
			sheng = "6";
		}else if (name.equals("锌")) {
			sheng = "7";
		}else if (name.equals("硒")) {
			sheng = "8";
		}else if (name.equals("钠")) {
			sheng = "9";
		}else if (name.equals("磷")) {
			sheng = "10";
		}else if (name.equals("维生素A")) {
			sheng = "11";
		}else if (name.equals("维生素B1")) {
			sheng = "12";
		}else if (name.equals("维生素B2")) {
			sheng = "13";
		}else if (name.equals("维生素C")) {
			sheng = "14";
		}
		return sheng;
	}
	
	/**
	 * Returns the name with its unit appended, so getYYSCodeByName does not accept the result: "1"
	 * gives 能量(千焦), and passing that back yields "". A round trip needs the unit stripped first.
	 */
	public static String getYYSNameByCode(String code) {
		String sheng = "";
		if (code.equals("1")) {
			sheng = "能量(千焦)";
		} else if (code.equals("2")) {
			sheng = "蛋白质(克)";
		} else if (code.equals("3")) {
			sheng = "脂肪(克)";
		} else if (code.equals("4")) {
			sheng = "碳水化合物(克)";
		}else if (code.equals("5")) {
			sheng = "钙(克)";
		}else if (code.equals("6")) {
			sheng = "铁(克)";
		}else if (code.equals("7")) {
			sheng = "锌(毫克)";
		}else if (code.equals("8")) {
			sheng = "硒(毫克)";
		}else if (code.equals("9")) {
			sheng = "钠(毫克)";
		}else if (code.equals("10")) {
			sheng = "磷(毫克)";
		}else if (code.equals("11")) {
			sheng = "维生素A(毫克)";
		}else if (code.equals("12")) {
			sheng = "维生素B1(毫克)";
		}else if (code.equals("13")) {
			sheng = "维生素B2(毫克)";
		}else if (code.equals("14")) {
			sheng = "维生素C(毫克)";
		}
		return sheng;
	}
	
	/**
	 * Ten holiday codes, compared with equals, so "10" is never taken for "1".
	 */
	public static String getJQNameByCode(String code) {
		String sheng = "";
		if (code.equals("1")) {
			sheng = "公休";
		} else if (code.equals("2")) {
			sheng = "元旦节";
		} else if (code.equals("3")) {
			sheng = "清明节";
		} else if (code.equals("4")) {
			sheng = "植树节";
		}else if (code.equals("5")) {
			sheng = "端午节";
		}else if (code.equals("6")) {
			sheng = "中秋节";
		}else if (code.equals("7")) {
			sheng = "教师节";
		}else if (code.equals("8")) {
			sheng = "国庆节";
		}else if (code.equals("9")) {
			sheng = "圣诞节";
		}else if (code.equals("10")) {
			sheng = "幼儿园放假";
		}
		return sheng;
	}
	
	public static String getJQCodeByName(String name) {
		String sheng = "";
		if (name.equals("公休")) {
			sheng = "1";
		} else if (name.equals("元旦节")) {
			sheng = "2";
		} else if (name.equals("清明节")) {
			sheng = "3";
		} else if (name.equals("植树节")) {
			sheng = "4";
		}else if (name.equals("端午节")) {
			sheng = "5";
		}else if (name.equals("中秋节")) {
			sheng = "6";
		}else if (name.equals("教师节")) {
			sheng = "7";
		}else if (name.equals("国庆节")) {
			sheng = "8";
		}else if (name.equals("圣诞节")) {
			sheng = "9";
		}else if (name.equals("幼儿园放假")) {
			sheng = "10";
		}
		return sheng;
	}
	
	/**
	 * Its inverse is getJXCodeByName, whose name lacks the K. Both use 英语教学 as "1" and 蒙台梭利教学 as
	 * "2".
	 */
	public static String getKJXNameByCode(String code) {
		String sheng = "";
		if (code.equals("1")) {
			sheng = "英语教学";
		} else if (code.equals("2")) {
			sheng = "蒙台梭利教学";
		} 
		return sheng;
	}
	
	public static String getJXCodeByName(String name) {
		String sheng = "";
		if (name.equals("英语教学")) {
			sheng = "1";
		} else if (name.equals("蒙台梭利教学")) {
			sheng = "2";
		} 
		return sheng;
	}
	
	//年龄段的转换
		public static String getNLDNameByCode(String code) {
			// Uses the 到 form of the age ranges, while lebel uses a hyphen. Codes agree with
			// lebelCode, but getNLDCodeByName("2-3岁") gives "" because only the 到 form matches.
			String sheng = "";
			if (code.equals("1")) {
				sheng = "2到3岁";
			} else if (code.equals("2")) {
				sheng = "3到4岁";
			} else if (code.equals("3")) {
				sheng = "4到5岁";
			} else if (code.equals("4")) {
				sheng = "5到6岁";
			} 
			return sheng;
		}
		
		public static String getNLDCodeByName(String name) {
			String sheng = "";
			if (name.equals("2到3岁")) {
				sheng = "1";
			} else if (name.equals("3到4岁")) {
				sheng = "2";
			} else if (name.equals("4到5岁")) {
				sheng = "3";
			} else if (name.equals("5到6岁")) {
				sheng = "4";
			} 
			return sheng;
		}
		
		//年级的转换
		public static String getNJNameByCode(String code) {
			// Covers all five codes of classLebelOne, including 全园 as "5".
			String sheng = "";
			if (code.equals("1")) {
				sheng = "托班";
			} else if (code.equals("2")) {
				sheng = "小班";
			} else if (code.equals("3")) {
				sheng = "中班";
			} else if (code.equals("4")) {
				sheng = "大班";
			} else if (code.equals("5")) {
				sheng = "全园";
			} 
			return sheng;
		}
		
		public static String getNJCodeByName(String name) {
			String sheng = "";
			if (name.equals("托班")) {
				sheng = "1";
			} else if (name.equals("小班")) {
				sheng = "2";
			} else if (name.equals("中班")) {
				sheng = "3";
			} else if (name.equals("大班")) {
				sheng = "4";
			} else if (name.equals("全园")) {
				sheng = "5";
			} 
			return sheng;
		}
		
		//视频类型的转换
		public static String getSPFLNameByCode(String code) {
			// 其他 is "3" in this scheme.
			String sheng = "";
			if (code.equals("1")) {
				sheng = "蒙氏视频";
			} else if (code.equals("2")) {
				sheng = "行为视频";
			} else if (code.equals("3")) {
				sheng = "其他";
			}
			return sheng;
		}
		
		public static String getSPFLCodeByName(String name) {
			String sheng = "";
			if (name.equals("蒙氏视频")) {
				sheng = "1";
			} else if (name.equals("行为视频")) {
				sheng = "2";
			} else if (name.equals("其他")) {
				sheng = "3";
			}
			return sheng;
		}
		
		//区角的转换
		public static String getHDQNameByCode(String code) {
			// Handles codes "1" to "5" only, so 社会区, code "6" in qjLebelCode, gives "".
			String sheng = "";
			if (code.equals("1")) {
				sheng = "美术区";
			} else if (code.equals("2")) {
				sheng = "益智区";
			} else if (code.equals("3")) {
				sheng = "建构区";
			} else if (code.equals("4")) {
				sheng = "生活区";
			}else if (code.equals("5")) {
				sheng = "阅读区";
			} 
			return sheng;
		}
		
		public static String getHDQCodeByName(String name) {
			String sheng = "";
			if (name.equals("美术区")) {
				sheng = "1";
			} else if (name.equals("益智区")) {
				sheng = "2";
			} else if (name.equals("建构区")) {
				sheng = "3";
			} else if (name.equals("生活区")) {
				sheng = "4";
			}else if (name.equals("阅读区")) {
				sheng = "5";
			}
			return sheng;
		}
		
		//活动室的转换
		public static String getHDSNameByCode(String code) {
			// Codes agree with the positions in activityLebelArr after its prompt.
			String sheng = "";
			if (code.equals("1")) {
				sheng = "美术室";
			} else if (code.equals("2")) {
				sheng = "图书室";
			} else if (code.equals("3")) {
				sheng = "建构室";
			} else if (code.equals("4")) {
				sheng = "多功能室";
			}else if (code.equals("5")) {
				sheng = "其他";
			} 
			return sheng;
		}
		
		public static String getHDSCodeByName(String name) {
			String sheng = "";
			if (name.equals("美术室")) {
				sheng = "1";
			} else if (name.equals("图书室")) {
				sheng = "2";
			} else if (name.equals("建构室")) {
				sheng = "3";
			} else if (name.equals("多功能室")) {
				sheng = "4";
			}else if (name.equals("其他")) {
				sheng = "5";
			}
			return sheng;
		}
		
		//儿歌的转换
		public static String getHDXSNameByCode(String code) {
			// Agrees with activityFormLebelArr and activityFormLebelCode.
			String sheng = "";
			if (code.equals("1")) {
				sheng = "儿歌";
			} else if (code.equals("2")) {
				sheng = "歌曲";
			} else if (code.equals("3")) {
				sheng = "游戏";
			} else if (code.equals("4")) {
				sheng = "故事";
			}
			return sheng;
		}
		
		public static String getHDXSCodeByName(String name) {
			String sheng = "";
			if (name.equals("儿歌")) {
				sheng = "1";
			} else if (name.equals("歌曲")) {
				sheng = "2";
			} else if (name.equals("游戏")) {
				sheng = "3";
			} else if (name.equals("故事")) {
				sheng = "4";
			}
			return sheng;
		}
		
		public static String getMTJXNameByCode(String code) {
			// Agrees with fieldArtLebelArr after its prompt.
			String sheng = "";
			if (code.equals("1")) {
				sheng = "日常";
			} else if (code.equals("2")) {
				sheng = "感官";
			} else if (code.equals("3")) {
				sheng = "数学";
			} else if (code.equals("4")) {
				sheng = "科学文化";
			}else if (code.equals("5")) {
				sheng = "语言";
			}
			return sheng;
		}
		
		public static String getMTJXCodeByName(String name) {
			String sheng = "";
			if (name.equals("日常")) {
				sheng = "1";
			} else if (name.equals("感官")) {
				sheng = "2";
			} else if (name.equals("数学")) {
				sheng = "3";
			} else if (name.equals("科学文化")) {
				sheng = "4";
			}else if (name.equals("语言")) {
				sheng = "5";
			}
			return sheng;
		}
		
		
		/**
		 * Passes the path and title to PlayAc under the keys video_path and video_name, then stops
		 * the music service if it is running. No FLAG_ACTIVITY_NEW_TASK is set, so context must be
		 * an Activity; a non-Activity context makes startActivity throw.
		 */
		public static void playVoice(String path, Context context,String videoname) {
			Intent intent=new Intent(context,PlayAc.class);
			intent.putExtra("video_path", path);
			intent.putExtra("video_name", videoname);
		    context.startActivity(intent);

		    
		    // The service name in the check below is a literal string, not taken from
		    // MyMusicService.class, so moving or renaming the service class leaves it stale.
		    // Stopping is attempted only after the player activity has been requested.
		    Intent mIntent = new Intent(context, MyMusicService.class);
			//音乐服务正在运行时将其停止
			if (TServiceUtils.isServiceRunning(context, "com.bm.szs.listenstory.MyMusicService")) {
				context.stopService(mIntent);
			}

		}
		
		
		/**
		 * Follows the same flow as playVoice, but opens PlayActivity2 and adds the item id and
		 * specificForm as string extras.
		 */
		public static void playVoice2(String path, Context context, String videoname,String id,String specificForm) {
			Intent intent=new Intent(context,PlayActivity2.class);
			intent.putExtra("video_path", path);
			intent.putExtra("video_name", videoname);
			intent.putExtra("id", id);
			intent.putExtra("specificForm", specificForm);
			context.startActivity(intent);


			// Same stop step as in playVoice, with the same literal service name.
			Intent mIntent = new Intent(context, MyMusicService.class);
			//音乐服务正在运行时将其停止
			if (TServiceUtils.isServiceRunning(context, "com.bm.szs.listenstory.MyMusicService")) {
				context.stopService(mIntent);
			}

		}
		
		/**
		 * Extends playVoice2 with autoPlay and viewGrade, both passed as strings rather than
		 * boolean or int extras.
		 */
		public static void playVoice3(String path, Context context, String videoname,String id,String specificForm, String autoPlay, String viewGrade) {
			Intent intent=new Intent(context,PlayActivity2.class);
			intent.putExtra("video_path", path);
			intent.putExtra("video_name", videoname);
			intent.putExtra("id", id);
			intent.putExtra("specificForm", specificForm);
			intent.putExtra("autoPlay", autoPlay);
			intent.putExtra("viewGrade", viewGrade);
			context.startActivity(intent);


			// Third copy of the stop step, so a change to the service name has to be made in all
			// three.
			Intent mIntent = new Intent(context, MyMusicService.class);
			//音乐服务正在运行时将其停止
			if (TServiceUtils.isServiceRunning(context, "com.bm.szs.listenstory.MyMusicService")) {
				context.stopService(mIntent);
			}

		}
		
		
		/**打开视频文件
		 */
		@SuppressLint("DefaultLocale")
		public static void playVideo(String path, Context context) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String type = "";
			// Lowercasing makes the match case-insensitive: "Clip.MP4" yields type mp4 and MIME
			// video/mp4. A path with none of the four extensions leaves type empty, so the MIME is
			// just "video/".
			if(path.toLowerCase().endsWith(".mp4")){
				type="mp4";
			}else if(path.toLowerCase().endsWith(".3gp")){
				type="3gp";
			}
			else if(path.toLowerCase().endsWith(".mov")){
				type="mov";
			}else if(path.toLowerCase().endsWith(".wmv")){
				type="wmv";
			}
			intent.setDataAndType(Uri.parse(path), "video/"+type);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				// ActivityNotFoundException, thrown when no installed app handles the data and
				// type, ends here as a toast; any other exception from startActivity shows the
				// same message.
				App.getInstance().toast("未找到打开该文件的软件");
			}
		}

		/**打开音频文件
		 */
		@SuppressLint("DefaultLocale")
		public static void playAudio(String path, Context context) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			File file = new File(path);
			intent.setDataAndType(Uri.parse("file://" + path),"audio/*");
			context.startActivity(intent);

		}

		/**打开图片文件
		 */
		public static void playImage(String path, Context context) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// FLAG_ACTIVITY_NEW_TASK lets context be an application or service context as well as
			// an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			File file = new File(path);
			// Uri.fromFile builds a file URI from the File's absolute path, so a relative path is
			// resolved against the working directory first.
			intent.setDataAndType(Uri.fromFile(file),"image/*");
			context.startActivity(intent);
		}
		
		/**
		 * images holds one address per picture, and position is the index to show first; teacher
		 * goes under the key tag. A null array throws NullPointerException on its length.
		 */
		public static void playImageBig(String [] images, Context context, int position, int teacher) {//大图
			//跳转activity时，传递参数信息
			Intent i = new Intent(context, ImageViewActivity.class);
			Bundle extras = new Bundle(); 
			
			//去掉图片地址中"?"之后的参数
			String[] strippedImages = new String[images.length];
			// Cuts each address at its last '?', dropping the query, so "a.jpg?w=100" becomes
			// "a.jpg". The index > 0 test keeps strings with no '?' whole, and also those whose
			// only '?' is the first character, which would otherwise become empty. A null element
			// throws NullPointerException.
			for (int j = 0; j < images.length; j++) {
				int index = images[j].lastIndexOf("?");
				if(index >0 ){
					strippedImages[j] = images[j].substring(0, index);
				}else{
					strippedImages[j] = images[j];
				}
			}
			
			// A String array is Serializable, so the stripped array can go into the Bundle under
			// the key images.
			extras.putSerializable("images", strippedImages);
			
			extras.putInt("position", position);
			extras.putInt("tag", teacher);
			i.putExtras(extras);//传递参数 
			// Like playVoice, no new-task flag is added, so context must be an Activity.
			context.startActivity(i);
		}

		/**打开文档文件
		 */
		public static void playFile(String path, Context context) {
			// Matching is case-sensitive, unlike playVideo, so "Report.PDF" gets no type. ".doc"
			// is tested before ".docx", but "a.docx" does not end with ".doc", so the order does
			// not change the result.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.fromFile(new File(path));
			if (path.endsWith(".pdf")) {
				intent.setDataAndType(uri, "application/pdf");
			} else if (path.endsWith(".txt")) {
				intent.setDataAndType(uri, "text/plain");
			} else if (path.endsWith(".chm")) {
				intent.setDataAndType(uri, "application/x-chm");
			} else if (path.endsWith(".doc")) {
				intent.setDataAndType(uri, "application/msword");
			} else if (path.endsWith(".docx")) {
				intent.setDataAndType(uri,"application/vnd.openxmlformats-officedocument.wordprocessingml.document");
			} else if (path.endsWith(".xls")) {
				intent.setDataAndType(uri, "application/vnd.ms-excel");
			} else if (path.endsWith(".ppt")) {
				intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
			}
			// An extension outside the seven listed leaves the intent with no data or type. Any
			// exception from startActivity becomes the toast below.
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				App.getInstance().toast("未找到打开该文件的软件");
			}
		}
}
