/*
 * Small helpers that format a number of seconds as a 时/分/秒 string, join a list with a separator,
 * and read the app's version name from the package manager.
 */
package wang.gnss.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class MyTool {
	public static String int2timestr(int i){
		String time="";
		// hh, mm and ss split the total into whole hours and the leftover minutes and seconds;
		// 3725 gives 1, 2 and 5, printed as 1时2分5秒, while 125 takes the middle branch as 2分5秒, and
		// negative input returns "".
		int hh = i / (60 * 60);
		int mm = (i/60 - hh*60);
		int ss =(i - hh*60*60 - mm*60);
		if (i>=0 && i<60) {
			time = i+"秒";
		}else if (i>=60 && i<3600) {
			time = (i/60)+"分"+(i%60)+"秒";
		}else if (i>=3600) {
			time = hh+"时"+mm+"分"+ss+"秒";
		}
		return time;
	}
	
	public static String list2string(List list, String symbol){
		if (null == list) {
			return "";
		}
		String res = "";
		int i = 0;
		while (i<list.size()) {
			res = res+list.get(i);
			i++;
			// The separator goes only between items, so ["a","b"] with "," gives "a,b"; an empty
			// list gives "".
			if (i < list.size()) {
				res += symbol;
			}			
		}
		return res;		
	}
	
	/** 
	 * @return 当前应用的版本名称 
	 */ 
	public static String getVersionName(Context context) throws Exception 
	{ 
	  // 获取packagemanager的实例 
	  PackageManager packageManager = context.getPackageManager(); 
	  // getPackageName()是当前应用的包名 
	  PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0); 
	  String version = packInfo.versionName; 
	  return version; 
	} 
}
