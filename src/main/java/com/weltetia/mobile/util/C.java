/*
 * Holds app-wide constants: share and QR links, integer request codes and intent extra key
 * strings. Only NO_DATA is computed at run time.
 */
package com.weltetia.mobile.util;

import com.weltetia.mobile.App;
import com.weltetia.mobile.R;

public class C {
	/**
	 * Loaded from the string resource once, when C is initialised, so App.Ct() must already return
	 * a context then, and later locale changes do not update it. Not being a compile-time
	 * constant, reading it triggers that initialisation, unlike the other fields.
	 */
	public static final String NO_DATA = App.Ct().getText(R.string.tv_no_data1).toString();
	public static final String QR_APP_URL = "http://app.example";
	/**
	 * The link ends with id=, so an id string is appended directly to form the full URL.
	 */
	public static final String DYNAMIC_SHARE_URL = "http://operation.demo.example/dynamicApp/detail?id=";

	/**
	 * Request codes 0 to 17 are all distinct (9 is declared before 7 and 8); a new code should
	 * take an unused value so results from different screens stay apart.
	 */
	public static final int REQUEST_IMAGE_PICK 		= 0;//选择图片
	public static final int REQUEST_IMAGE_CAPTURE 	= 1;//拍照
	public static final int REQUEST_IMAGE_CROP 		= 2;//剪切
	public static final int REQUEST_IMAGE_OPEN 		= 3;//查看
	public static final int REQUEST_COLLECTION_USER_INFO_ACTIVITY = 4;//login页面验证验证成功，收集信息页code
	public static final int REQUEST_CHANGE_MOBILE	= 5;//change手机号
	public static final int REQUEST_CAR_MANAGE		= 6;//车辆管理
	public static final int REQUEST_CAR_INFO_ACTIVITY = 9;//车辆信息

	public static final int REQUEST_MESSAGE_TYPE	= 7;//消息分类
	public static final int REQUEST_USER_INFO_ACTIVITY = 8;//用户信息页

	public static final int REQUEST_USUAL_ADDRESS = 10;//搜索设置常用地点
	public static final int REQUEST_SEARCH_ADDRESS = 11;//定义地图选点搜索地址

	public static final int REQUEST_SELECT_DATE = 12;//选择日期
	public static final int REQUEST_DYNAMIC_FRAGMENT = 13;//刷新日动态
	public static final int REQUEST_DYNAMIC_PUBLISH = 14;//发表新动态
	public static final int REQUEST_EXP_MODE = 15;
	public static final int REQUEST_READ_MESSAGE = 16;//刷新未读消息
	public static final int REQUEST_MESSAGE_LIST = 17;//刷新消息列表

	/**
	 * Each key string equals its field name; as compile-time constants they are copied into
	 * calling classes, which must be recompiled if a value changes.
	 */
	public static final String EXTRA_WEB_URL 		= "EXTRA_WEB_URL";
	public static final String EXTRA_TITLE 			= "EXTRA_TITLE";
	public static final String EXTRA_USER_INFO 		= "EXTRA_USER_INFO";
	public static final String EXTRA_MOBILE 		= "EXTRA_MOBILE";
	public static final String EXTRA_CAR_VIN 		= "EXTRA_CAR_VIN";
	public static final String EXTRA_CAR_NUM 		= "EXTRA_CAR_NUM";
	public static final String EXTRA_CAR_MANAGE_FROM_ACTIVITY 	= "EXTRA_CAR_MANAGE_FROM_ACTIVITY";
	public static final String EXTRA_CONTROL_PASSWORD_IS_RESET 	= "EXTRA_CONTROL_PASSWORD_IS_RESET";
	public static final String EXTRA_IS_SHOW_CAR_LOCATION 		= "EXTRA_IS_SHOW_CAR_LOCATION";
	public static final String EXTRA_IS_SHOW_SPALSH 			= "EXTRA_IS_SHOW_SPALSH";

	public static final String EXTRA_MESSAGE_INFO 	= "EXTRA_MESSAGE_INFO";
	public static final String EXTRA_ANALYSIS_DATE_INDEX	= "EXTRA_ANALYSIS_DATE_INDEX";
	public static final String EXTRA_SEARCH_TYPE 	= "EXTRA_SEARCH_TYPE";
	public static final String EXTRA_SEARCH_MAP_DATA= "EXTRA_SEARCH_MAP_DATA";

	/**
	 * Values carried under EXTRA_SEARCH_TYPE, not keys.
	 */
	public static final int EXTRA_SEARCH_TYPE_ROUTE = 1;
	public static final int EXTRA_SEARCH_TYPE_SELECT = 2;

	public static final String EXTRA_USER_DETAIL 		= "EXTRA_USER_DETAIL";
	public static final String EXTRA_DYNAMIC_ID 		= "EXTRA_DYNAMIC_ID";
	public static final String EXTRA_USER_DETAIL_INDEX 	= "EXTRA_USER_DETAIL_INDEX";
	public static final String EXTRA_DATA_LIST			= "EXTRA_DATA_LIST";
	public static final String EXTRA_CAR_OWNER_ID 		= "EXTRA_CAR_OWNER_ID";
	public static final String EXTRA_CAR_OWNER_TYPE 	= "EXTRA_CAR_OWNER_TYPE";
	public static final String EXTRA_ANALYSIS_LIST 		= "EXTRA_ANALYSIS_LIST";
	public static final String EXTRA_ANALYSIS_DATE_START= "EXTRA_ANALYSIS_DATE_START";
	public static final String EXTRA_ANALYSIS_DATE_END 	= "EXTRA_ANALYSIS_DATE_END";
}
