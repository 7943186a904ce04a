/*
 * Lazily creates one ServerManger on the first call; the method is synchronized, so concurrent
 * first calls get the same instance and the same LiteHttp.
 */
package wang.gnss.util;

import com.litesuits.http.LiteHttp;

/**
 * 持有唯一的LiteHttp，登录后的请求共用它的会话
 */
public class ServerManger {
	private static ServerManger manger;
	private final LiteHttp liteHttp = new LiteHttp();

	public static synchronized ServerManger intance() {
		if (manger == null) {
			manger = new ServerManger();
		}
		return manger;
	}

	public LiteHttp getLiteHttp() {
		return liteHttp;
	}
}
