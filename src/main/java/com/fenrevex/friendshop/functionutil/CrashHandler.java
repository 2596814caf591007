/*
 * Installs itself as the process-wide uncaught exception handler and remembers the previous one.
 * On a crash it gathers the app version and each readable Build field into a shared map, then
 * writes them with the stack trace to a timestamped text file in the cache directory's crash
 * folder. After that it shows a toast, hands the exception to the previous handler and kills the
 * process. init must run first so that the context and the previous handler are set.
 */
package com.fenrevex.friendshop.functionutil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.fenrevex.friendshop.functionutil.load.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler; //系统默认的异常处理器
	private static CrashHandler instance = new CrashHandler();  // 只创建一个实例
	private Context context;
	/**
	 * Keyed by name. Entries build up across calls, and a later value for the same key replaces
	 * the earlier one; as a HashMap it yields lines in no set order.
	 */
	private Map<String, String> infos = new HashMap<String, String>();
	/**
	 * Produces timestamps safe for file names, with dots instead of colons between the time parts.
	 */
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");

	private CrashHandler() {
	}

	/**
	 * 获取实例
	 */
	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context ctx) {
		context = ctx;
		// Captured before it is replaced, so crashes still reach the handler that was installed
		// before this one.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); //获取系统默认的UncaughtException处理器
		Thread.setDefaultUncaughtExceptionHandler(this);  //设置该CrashHandler为程序的默认处理器
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false on every path, so this branch runs whenever a previous
		// handler was captured; without one the method just returns.
		if (!handleException(ex) && defaultHandler != null) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e("CrashHandler","error : ", e);
			}
			try {
				// Needs the context from init. The finally passes the exception on to the previous
				// handler even if the toast call throws.
				Toast.makeText(context, "程序异常！", Toast.LENGTH_SHORT).show();
			} finally {
				//如果自定义的没有处理则让系统默认的异常处理器来处理
				defaultHandler.uncaughtException(thread, ex);
			}
			// 退出程序  
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
			
			Intent restartIntent = context.getPackageManager().getLaunchIntentForPackage("com.immetalk.secretchat");  
			restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			context.startActivity(restartIntent);
		}

	}

	/**
	 * 自定义错误处理,收集错误信息并保存到文件.
	 * @param ex
	 * @return 始终返回false
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		new Thread() {
			public void run() {
				Looper.prepare();
				Looper.loop();
			}
		}.start();
		// collectDeviceInfo fills infos before saveCrashLog reads it, so this order must stay.
		collectDeviceInfo(context);

			saveCrashLog(ex);

		return false;
	}

	/**
	 * 收集设备参数信息
	 * @param ctx
	 */
	public void collectDeviceInfo(Context ctx) {
		try {   //获取版本
			PackageManager pm = ctx.getPackageManager();  
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				infos.put("versionName", versionName);
				infos.put("versionCode", versionCode);
			}
		} catch (Exception e) {
			LogUtil.log("crach>>>>>" + e.toString());
		}
		//获取所有的Device内容
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// Static fields are read with a null receiver; any field whose read or toString
				// fails is logged and skipped.
				infos.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
				LogUtil.log("crach>>>>>" + e.toString());
			}
		}
	}

	private String saveCrashLog(Throwable ex) {
		String fileName = null;

		StringBuffer sb = new StringBuffer();
		// Each entry becomes one key=value line ahead of the stack trace.
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		try {
			long timestamp = System.currentTimeMillis();
			String time = formatter.format(new Date());
			// The name joins the formatted time, a dash, the epoch milliseconds and .txt, so two
			// crashes within the same second still get different names.
			fileName = time + "-" + timestamp + ".txt";
			// When external storage is not mounted nothing is written, yet the name is still
			// returned. On any write error the name becomes null.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path = StorageUtils.getCacheDirectory() + "/crash/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName);
				try {
					fos.write(sb.toString().getBytes());
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
			LogUtil.log("crach>>>>>" + e.toString());
			fileName = null;
		}
		return fileName;
	}

}
