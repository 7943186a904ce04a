/*
 * Wraps each server endpoint from RequestConstant in a static method that sends one POST through
 * the LiteHttp client obtained from ServerManger.intance() and returns the reply body as a string.
 * Simple calls put their arguments into a LinkedHashMap sent as form parameters. The register,
 * profile-update, vehicle-edit and vehicle-add calls instead build a multipart body from a caller
 * map plus an optional JPEG part named photo, and delete that file after the request.
 * getBitMBitmap prepares such a file by downsampling and recompressing an image; no method parses
 * a reply, and getBitMBitmap is the only one that catches exceptions.
 */
package wang.gnss.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.litesuits.http.LiteHttp;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.multi.FilePart;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.content.multi.StringPart;
import com.litesuits.http.request.param.HttpMethods;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class RequestUtil {
	/**
	 * 登录服务
	 * @param userName，用户名
	 * @param pwd，密码
	 * @param usertype,用户类型
	 * @param jpushid，推送id
	 * @return
	 */
	public static String login(String userName,String pwd,String usertype,String jpushid){
		// Writes the user type and later the reply to standard output.
		System.out.println("==="+usertype);//日志信息
		// LinkedHashMap keeps insertion order, so the form fields go out as user, pwd, usertype,
		// jpushid.
		LinkedHashMap<String,String> param =new LinkedHashMap<String,String>();
		param.put("user", userName);
		param.put("pwd", pwd);
		param.put("usertype", usertype);
		param.put("jpushid", jpushid);
		
		// Every request method takes the client from ServerManger.intance() instead of creating
		// its own.
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_LOGIN);
		request.setHeaders(null);
		request.setParamMap(param);
		request.setMethod(HttpMethods.Post);
		// perform hands back the reply body directly, so the caller waits for the request to
		// finish; failures are not caught here.
		String string = liteHttp.perform(request);
		System.out.println("==="+string);//日志信息
		return string;	
		
	}
	/**
	 * 上传运行记录服务
	 * @param jpushid
	 * @return
	 */
	public static String apprun(String jpushid){
		LinkedHashMap<String,String> param =new LinkedHashMap<String,String>();
		// The server key is pushid even though the argument is named jpushid.
		param.put("pushid", jpushid);
		
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_apprun);
		request.setHeaders(null);
		request.setParamMap(param);
		request.setMethod(HttpMethods.Post);
		String string = liteHttp.perform(request);
		System.out.println("==="+string);//日志信息
		return string;	
		
	}
	/**
	 * 注册服务
	 * @param param，注册信息
	 * @param file，照片
	 * @return
	 */
	public static String register(HashMap<String,String> param,File file){
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_REGISTER);
		request.setHeaders(null);
		request.setMethod(HttpMethods.Post);
		// Registration goes out as multipart so that text fields and the optional photo can share
		// one body.
		MultipartBody body = new MultipartBody();
		
		for (Map.Entry<String, String> entry : param.entrySet()) {
			String key = entry.getKey();
			System.out.println("==="+key);
			// ""+value turns a null map value into the text "null" instead of throwing.
			String value = ""+entry.getValue();
			System.out.println("==="+value);
			body.addPart(new StringPart(key, value));
		}
		
		if (null != file) {
			// The photo part is always labelled image/jpeg, matching the JPEG that getBitMBitmap
			// writes.
			body.addPart(new FilePart("photo", file, "image/jpeg"));
		}
		request.setHttpBody(body);
		String string = liteHttp.perform(request);
		System.out.println("==="+string);//日志信息
		// The file is deleted once perform returns, whether or not the server accepted it, so the
		// caller must pass a disposable copy, such as one made by getBitMBitmap.
		if (null != file) {
			file.delete();
		}
		return string;
	}	
	
	/**
	 * 退出
	 * @return
	 */
	public static String tuichu(){
		// Logout sends no parameters at all.
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_BACK);
		request.setHeaders(null);
		request.setMethod(HttpMethods.Post);
		String string = liteHttp.perform(request);
		System.out.println("==="+string);
		return string;
	}
	/**
	 * 获取终端列表
	 * @return
	 */
	public static String getterminallist(String id,String vtype){
		LinkedHashMap<String,String> param =new LinkedHashMap<String,String>();
		// The owner id and the vehicle type filter are sent as given.
		param.put("id", id);
		param.put("vtype", vtype);
		
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_GETMYTERMINALS);
		request.setHeaders(null);
		request.setParamMap(param);
		request.setMethod(HttpMethods.Post);
		String string = liteHttp.perform(request);
		System.out.println("==="+string);//日志信息
		return string;	
	}
	
	/**
	 * 给终端发送指令
	 * @return
	 */
	public static String sendmessage(String termid,String cmdcode,String parjson){
		LinkedHashMap<String,String> param =new LinkedHashMap<String,String>();
		param.put("termid", termid);
		param.put("cmdcode", cmdcode);
		// Command parameters arrive already serialized and are forwarded as one string under the
		// key parJson.
		param.put("parJson", parjson);
		
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_SENDMESSAGE);
		request.setHeaders(null);
		request.setParamMap(param);
		request.setMethod(HttpMethods.Post);
		String string = liteHttp.perform(request);
		System.out.println("==="+string);//日志信息
		return string;
		
		
	}
	/**
	 * 修改信息
	 * @param param
	 * @return
	 */
	public static String xiugai(HashMap<String,String> param,File file){
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_XIUGAIINFO);
		request.setHeaders(null);
		request.setMethod(HttpMethods.Post);
		// Same multipart pattern as register, aimed at the user-update endpoint; only the values
		// are logged.
		MultipartBody body = new MultipartBody();
		
		for (Map.Entry<String, String> entry : param.entrySet()) {
			String key = entry.getKey();
			String value = ""+entry.getValue();
			System.out.println("==="+value);//日志信息
			body.addPart(new StringPart(key, value));
		}
		
		if (null != file) {
			body.addPart(new FilePart("photo", file, "image/jpeg"));
		}
		request.setHttpBody(body);
		String string = liteHttp.perform(request);
		// As in register, the photo is removed after the request, so it cannot be reused for a
		// retry.
		if (null != file) {
			file.delete();
		}
		return string;
		
	}
	/**
	 * Decodes the image at the given path at reduced size, recompresses it as JPEG at quality 60
	 * into a new file with a random UUID name in the same directory, and returns that file, or
	 * null if any step throws.
	 */
	public static File getBitMBitmap(String file){  
        Bitmap image = null;  
        int baseSize = 600;  
        try {  
            ByteArrayOutputStream baos = new ByteArrayOutputStream();  
            BitmapFactory.Options options = new BitmapFactory.Options();  
            // The first pass decodes only the bounds, filling outWidth and outHeight without
            // allocating pixels.
            options.inJustDecodeBounds = true;  
            BitmapFactory.decodeFile(file, options);  
            int ratio = 1;  
            int outHeight = options.outHeight;  
            int outWIdth = options.outWidth;  
            if (outHeight <= baseSize && outWIdth <= baseSize) {  
                ratio = 1;  
            } else {  
                // Each side is divided by 600 and rounded, and the smaller result wins; 2400 wide
                // by 1800 high gives 4 and 3, so ratio 3. A 700 by 100 image gives 1 and 0, so
                // ratio 0, which the decoder treats as 1.
                int ratioOfHeight = Math.round((float) outHeight / baseSize);  
                int ratioOfWidth = Math.round((float) outWIdth / baseSize);  
                ratio = ratioOfHeight < ratioOfWidth ?  ratioOfHeight:ratioOfWidth;  
            }  
            // 计算出实际宽高和压缩率  
            options.inSampleSize = ratio;  
            // The second pass decodes the real pixels at the chosen sample size.
            options.inJustDecodeBounds = false;  
            image = BitmapFactory.decodeFile(file, options);  
            // The directory is everything up to and including the last "/", or "" if there is
            // none; the extension starts at the last ".", so a path without a dot throws and the
            // method returns null.
            String filepath=file.substring(0,file.lastIndexOf("/")+1);
            String filepathandname = filepath+UUID.randomUUID().toString()+file.substring(file.lastIndexOf(".")) ;
            
            File fileR=new File(filepathandname);  
            FileOutputStream fos = new FileOutputStream(fileR);  
            // If decoding failed, image is null and this throws into the catch. The output is
            // always JPEG data, whatever extension was kept.
            image.compress(Bitmap.CompressFormat.JPEG, 60, fos);  
            fos.close();
   
            return fileR;  
        } catch (Exception e) {  
            e.printStackTrace();  
            return null;  
        }  
          
    }  
	/**
	 * 修改车辆信息
	 * @param param
	 * @return
	 */
	public static String xiugaiterminal(HashMap<String,String> param,File file){
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_XIUGAITERMINAL);
		request.setHeaders(null);
		request.setMethod(HttpMethods.Post);
		MultipartBody body = new MultipartBody();
		
		// Same multipart pattern with an optional photo, sent to the vehicle-edit endpoint.
		for (Map.Entry<String, String> entry : param.entrySet()) {
			String key = entry.getKey();
			String value = ""+entry.getValue();
			body.addPart(new StringPart(key, value));
		}
		
		if (null != file) {
			body.addPart(new FilePart("photo", file, "image/jpeg"));
		}
		request.setHttpBody(body);
		String string = liteHttp.perform(request);
		// The photo is deleted after the request, as in the other upload calls.
		if (null != file) {
			file.delete();
		}
		return string;
		
	}
	/**
	 * 删除车辆
	 * @param param
	 * @return
	 */
	public static String deleterminal(HashMap<String,String> param){
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_DELETEMINAL);
		request.setHeaders(null);
		request.setMethod(HttpMethods.Post);
		// Deletion still uses a multipart body, but carries only text parts and no file.
		MultipartBody body = new MultipartBody();
		
		for (Map.Entry<String, String> entry : param.entrySet()) {
			String key = entry.getKey();
			String value = ""+entry.getValue();
			System.out.println("==="+value);
			body.addPart(new StringPart(key, value));
		}
		request.setHttpBody(body);
		String string = liteHttp.perform(request);
		return string;
		
	}
	/**
	 * 增加车辆
	 * @param param
	 * @return
	 */
	public static String addterminal(HashMap<String,String> param,File file){
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_ADDTEMINAL);
		request.setHeaders(null);
		request.setMethod(HttpMethods.Post);
		MultipartBody body = new MultipartBody();

		// Text parts come first, so the photo is always the last part in the body.
		for (Map.Entry<String, String> entry : param.entrySet()) {
			String key = entry.getKey();
			String value = ""+entry.getValue();
			System.out.println(key+"==="+value);
			body.addPart(new StringPart(key, value));
		}
		if (null != file) {
			body.addPart(new FilePart("photo", file, "image/jpeg"));
		}
		request.setHttpBody(body);
		String string = liteHttp.perform(request);
		// The uploaded file is removed whether or not the add succeeded.
		if (null != file) {
			file.delete();
		}
		return string;
		
	}
	
	/**
	 * 获取终端位置
	 * @param termid
	 * @return
	 */
	public static String getpos(String termid){
		LinkedHashMap<String,String> param =new LinkedHashMap<String,String>();
		System.out.println("==="+termid);
		// Position lookup needs only the terminal id under the key termid.
		param.put("termid", termid);
		
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_GETPOS);
		request.setHeaders(null);
		request.setParamMap(param);
		request.setMethod(HttpMethods.Post);
		String string = liteHttp.perform(request);
		System.out.println("==="+string);//日志信息
		return string;	
	}
	/**
	 * 获取终端历史轨迹
	 * @param termid
	 * @return
	 */
	public static String guiji(String termid,String starttime, String endtime){
		LinkedHashMap<String,String> param =new LinkedHashMap<String,String>();
		// Start and end times are passed through unchanged, so their format is whatever the caller
		// supplies.
		param.put("termid", termid);
		param.put("starttime", starttime);
		param.put("endtime", endtime);
		System.out.println("==="+termid);
		System.out.println("==="+starttime);
		System.out.println("==="+endtime);
		
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_GETHISTORY);
		request.setHeaders(null);
		request.setParamMap(param);
		request.setMethod(HttpMethods.Post);
		String string = liteHttp.perform(request);
		System.out.println("==="+string);//日志信息
		return string;	
	}
	/**
	 * 获取终端电子围栏
	 * @param termid
	 * @return
	 */
	public static String getregion(String termid){
		LinkedHashMap<String,String> param =new LinkedHashMap<String,String>();
		// The fence endpoints send the terminal under terminalid, not termid as the position and
		// history calls do.
		param.put("terminalid", termid);
		
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_getregion);
		request.setHeaders(null);
		request.setParamMap(param);
		request.setMethod(HttpMethods.Post);
		String string = liteHttp.perform(request);
		System.out.println("==="+string);//日志信息
		return string;	
	}
	/**
	 * 删除电子围栏
	 * @param termid
	 * @return
	 */
	public static String deleregion(String termid,String regionid){
		LinkedHashMap<String,String> param =new LinkedHashMap<String,String>();
		param.put("terminalid", termid);
		// The fence id goes out under region3id here, while edregion sends it as id.
		param.put("region3id", regionid);
		
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_delregion);
		request.setHeaders(null);
		request.setParamMap(param);
		request.setMethod(HttpMethods.Post);
		String string = liteHttp.perform(request);
		System.out.println("==="+string);//日志信息
		return string;	
	}
	/**
	 * 添加电子围栏
	 * @param termid
	 * @return
	 */
	public static String addregion(String termid,String name,String regionjson){
		LinkedHashMap<String,String> param =new LinkedHashMap<String,String>();
		param.put("terminalid", termid);
		param.put("name", name);
		// The fence shape travels as a JSON string serialized by the caller.
		param.put("regionjson", regionjson);
		
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_addregion);
		request.setHeaders(null);
		request.setParamMap(param);
		request.setMethod(HttpMethods.Post);
		String string = liteHttp.perform(request);
		System.out.println("==="+string);//日志信息
		return string;	
	}
	/**
	 * 修改电子围栏
	 * @param termid
	 * @return
	 */
	public static String edregion(String termid,String id,String name,String regionjson){
		LinkedHashMap<String,String> param =new LinkedHashMap<String,String>();
		param.put("terminalid", termid);
		// The fence being edited is identified by id together with its terminal.
		param.put("id", id);
		param.put("name", name);
		param.put("regionjson", regionjson);
		
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_edlregion);
		request.setHeaders(null);
		request.setParamMap(param);
		request.setMethod(HttpMethods.Post);
		String string = liteHttp.perform(request);
		System.out.println("==="+string);//日志信息
		return string;	
	}
	public static String getterminal(String id){
		LinkedHashMap<String,String> param =new LinkedHashMap<String,String>();
		// Fetches one terminal by id; the reply is returned unparsed.
		param.put("id", id);
		
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_getterminal);
		request.setHeaders(null);
		request.setParamMap(param);
		request.setMethod(HttpMethods.Post);
		String string = liteHttp.perform(request);
		System.out.println("==="+string);//日志信息
		return string;
	}
	/**
	 * 忘记密码
	 * @param username
	 * @param email
	 * @return
	 */
	public static String findpwd(String username,String email){
		LinkedHashMap<String,String> param =new LinkedHashMap<String,String>();
		// Both the user name and the email are sent; any matching is left to the server.
		param.put("username", username);
		param.put("email", email);
		
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_findpwd);
		request.setHeaders(null);
		request.setParamMap(param);
		request.setMethod(HttpMethods.Post);
		String string = liteHttp.perform(request);
		System.out.println("==="+string);//日志信息
		return string;
	}
	/**
	 * 终端照片
	 * @param termid
	 * @return
	 */
	public static String getterminalphoto(String termid){
		LinkedHashMap<String,String> param =new LinkedHashMap<String,String>();
		// Requests the photo information for one terminal by termid.
		param.put("termid", termid);
		
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_getterminalphoto);
		request.setHeaders(null);
		request.setParamMap(param);
		request.setMethod(HttpMethods.Post);
		String string = liteHttp.perform(request);
		System.out.println("==="+string);//日志信息
		return string;
	}
	/**
	 * 获取推送信息
	 * @param offset
	 * @param limit
	 * @return
	 */
	public static String gettuisong(String offset, String limit){
		LinkedHashMap<String,String> param =new LinkedHashMap<String,String>();
		// offset and limit are sent as strings, so the caller formats the paging values.
		param.put("offset", offset);
		param.put("limit", limit);
		
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_gettuisong);
		request.setHeaders(null);
		request.setParamMap(param);
		request.setMethod(HttpMethods.Post);
		String string = liteHttp.perform(request);
		System.out.println("==="+string);//日志信息
		return string;
	}
	/**
	 * APP更新检查
	 * @param version
	 * @return
	 */
	public static String checkupdate(String version){
		LinkedHashMap<String,String> param =new LinkedHashMap<String,String>();
		// Sends the caller's version string, for example one from MyTool.getVersionName, and
		// returns the reply unparsed.
		param.put("version", version);
		
		LiteHttp liteHttp = ServerManger.intance().getLiteHttp();
		StringRequest request = new StringRequest(RequestConstant.URL_checkupdate);
		request.setHeaders(null);
		request.setParamMap(param);
		request.setMethod(HttpMethods.Post);
		String string = liteHttp.perform(request);
		System.out.println("==="+string);//日志信息
		return string;
	}
}
