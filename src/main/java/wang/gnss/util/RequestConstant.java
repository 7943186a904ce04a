/*
 * Holds the server base address and the full endpoint URLs built from it for the request helpers.
 * The base comes from the gnss.base_url system property when it is set, otherwise from the
 * built-in default.
 */
package wang.gnss.util;

public class RequestConstant {
	
	 /**
	  * Read once when the class initializes, so the property has to be set before anything touches
	  * this class.
	  */
	 public static  String BASE_URL = System.getProperty("gnss.base_url", "http://gnss-server.example:8080/appserver/"); /// 服务器地址，可由系统属性gnss.base_url设置
	
	 /**
	  * Each URL is concatenated at class initialization and the fields are not final, so assigning
	  * a new BASE_URL later leaves every URL below unchanged; reassign them too. The paths are
	  * appended directly, so BASE_URL must end with a slash.
	  */
	 public static  String URL_LOGIN  =  BASE_URL + "us/login"; //登录服务
	 public static  String URL_BACK  =  BASE_URL + "us/logout"; //注销服务
	 public static  String URL_REGISTER  =  BASE_URL + "us/registerUser"; //注册服务
	 public static  String URL_XIUGAIINFO  =  BASE_URL + "us/updateUser"; //修改信息服务
	 public static  String URL_GETMYTERMINALS  =  BASE_URL + "us/getgroup"; //获取我的车辆
	 public static  String URL_SENDMESSAGE  =  BASE_URL + "remote/rc"; //给终端发送指令
	 public static  String URL_XIUGAITERMINAL  =  BASE_URL + "us/editterminal"; //发送修改车辆信息
	 public static  String URL_DELETEMINAL  =  BASE_URL + "us/delterminal"; //删除车辆
	 public static  String URL_ADDTEMINAL  =  BASE_URL + "us/addterminal"; //添加车辆
	 public static  String URL_GETPOS  =  BASE_URL + "us/getpos"; //获取一个终端位置信息
	 public static  String URL_GETHISTORY  =  BASE_URL + "us/gethistory2"; //历史轨迹
	 public static  String URL_getregion  =  BASE_URL + "rg/getregion3"; //围栏参数
	 public static  String URL_addregion  =  BASE_URL + "rg/addregion3"; //增加围栏
	 public static  String URL_delregion  =  BASE_URL + "rg/delregion3"; //删除围栏
	 public static  String URL_edlregion  =  BASE_URL + "rg/editregion3"; //修改围栏
	 public static  String URL_getterminal=  BASE_URL + "us/getterminal"; //指定终端
	 public static  String URL_findpwd  =  BASE_URL + "us/findpwd"; //忘记密码
	 public static  String URL_getterminalphoto  =  BASE_URL + "us/gettermimg"; //终端照片信息
	 public static  String URL_gettuisong  =  BASE_URL + "push/getlist"; //推送信息
	 public static  String URL_getmyinfo  =  BASE_URL + "us/getmyinfo"; //我的信息
	 public static  String URL_getuserimg =  BASE_URL + "us/getuserimg"; //我的照片
	 public static  String URL_apprun =  BASE_URL + "push/apprun"; //程序运行
	 public static  String URL_checkupdate =  BASE_URL + "app/getver"; //更新检查
	 
	 
}
