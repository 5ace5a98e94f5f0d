/*
 * Static helpers that pick a magnitude suffix for a number from its base-10 order, report screen
 * orientation, read the app's version code and map an index of 1 to 8 to an ID string.
 */
package com.bridarel.app.mengniu.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

public class MyUtils {
	/**
	 * 私有的空构造方法
	 */
	private MyUtils() {
	}

	/**
	 * 获取数值单位
	 */
	public static String getVolUnit(float value) {
		// floor(log10) is the digit count minus one, so 12345 gives 4 and "万手". Zero gives
		// negative infinity, which casts to Integer.MIN_VALUE, and a negative value gives NaN,
		// which casts to 0, so both fall to "手".
		int count = (int) Math.floor(Math.log10(value));
		if (count >= 8) {
			return "亿手";
		} else if (count >= 4) {
			return "万手";
		} else {
			return "手";
		}
	}

	/**
	 * 获取数值单位
	 */
	public static String getLimitUnit(float value) {
		// Same thresholds as getVolUnit, but with a bare suffix: 250000000 gives 8 and "亿".
		int count = (int) Math.floor(Math.log10(value));
		if (count >= 8) {
			return "亿";
		} else if (count >= 4) {
			return "万";
		} else {
			return "";
		}
	}

	/**
	 * 判断当前屏幕的 方向</br>
	 * 
	 * @param context
	 * @return true表示竖屏</br> false表示横屏
	 */
	public static boolean isScreenOriatationPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static int getLocalVersion(Context context) {
		// Stays 0 when the package lookup throws.
		int version = 0;
		try {
			PackageInfo info = context.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			version = info.versionCode;
			System.out.println("本软件的版本号。。" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 将序号转换为对应的ID，超出范围时返回"31"
	 */
	public static String getBztId(int bzt) {
		// Any index outside 1 to 8, such as 0 or 9, keeps this default. Indexes 7 and 8 give
		// negative IDs.
		String result = "31";
		switch (bzt) {
		case 1:
			result = "31";
			break;
		case 2:
			result = "32";
			break;
		case 3:
			result = "33";
			break;
		case 4:
			result = "34";
			break;
		case 5:
			result = "35";
			break;
		case 6:
			result = "36";
			break;
		case 7:
			result = "-31";
			break;
		case 8:
			result = "-32";
			break;

		default:
			break;
		}
		return result;
	}
}
