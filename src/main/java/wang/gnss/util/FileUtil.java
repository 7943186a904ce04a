/*
 * Turns a picked image Uri into a local file path, copying any non-file content into the app's
 * cache directory.
 */
package wang.gnss.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	/**
	 * 选中图片的文件路径；content:的图片先复制到缓存目录，失败时为空串
	 */
	public static String getUriPath(Context context, Uri uri) {
		// A file Uri already names a path, so it is returned without copying.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// The current time in milliseconds names the copy, so each pick gets its own file.
		File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
		try (InputStream in = context.getContentResolver().openInputStream(uri);
			 OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
