/*
 * Receives push-service broadcasts, logs all of their extras, and then branches on the action in
 * onReceive. Custom messages are repackaged by sendMessageBroadcast into a new broadcast that
 * carries "message", plus "extras" when the extra is a non-empty JSON object. A tapped
 * notification opens MainActivity with the push extras copied over. formatExtras only builds log
 * text, reading each known key with the type it is stored under. Registration,
 * notification-arrived, rich-push and connection-change actions are only logged.
 */
package com.fenrevex.friendshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.functionutil.LogUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * Log tag shared by the log calls in this receiver.
	 */
	private static final String TAG = "JPush";

	public MyReceiver() {
		// Boolean.FALSE unboxes to false, so the print never runs; the branch only keeps a
		// reference to Hack.class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Extras are logged for every incoming intent before the action is checked, so
		// formatExtras runs even for unhandled actions.
		LogUtil.log(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {// 注册消息
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtil.log(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {// 接收推送下来的自定义消息
			LogUtil.log(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// Only custom messages are forwarded to other receivers; every other branch ends
			// inside this method.
			sendMessageBroadcast(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {// 接收推送下来的通知
			LogUtil.log(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			LogUtil.log(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {// 用户点击打开通知栏
			LogUtil.log(TAG, "[MyReceiver] 用户点击打开了通知");
			// 打开自定义的Activity
			Intent i = new Intent(context, MainActivity.class);
			// The opened activity receives every push extra, including the notification id and the
			// JSON extra.
			i.putExtras(bundle);
			// NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP
			// finishes activities above an existing MainActivity rather than stacking another copy
			// on top.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {// 用户点击的富媒体
			LogUtil.log(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

			// Read from the intent itself with false as the default, so a missing extra is
			// reported as disconnected.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			LogUtil.log(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String formatExtras(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Each key is read with the getter for its stored type, because Bundle.getString returns
		// null on a type mismatch and would log the notification id as "null".
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty JSON extra is logged and left out of the result.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					// Expands the JSON extra into one line per top-level key: {"a":"1","b":"2"}
					// gives "value: [a - 1]" and "value: [b - 2]" under the same bundle key. On a
					// parse error nothing is added for this key, and the loop goes on.
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				// Any other key is read as a String, so a value of another type prints as "null".
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// forward the custom message as a broadcast
	private void sendMessageBroadcast(Context context, Bundle bundle) {
		// The push message text goes out under "message", even though the local variable is called
		// title.
		String title = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
		// 发送广播
		Intent msgIntent = new Intent("com.example.friendpsh.MESSAGE_RECEIVED_ACTION");
		msgIntent.putExtra("message", title);
		// "extras" is attached only when the extra parses as a JSON object with at least one key.
		// "{}" or invalid JSON leaves it out, and the broadcast is still sent with "message"
		// alone.
		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject extrasJson = new JSONObject(message);
				if (extrasJson != null && extrasJson.length() > 0) {
					msgIntent.putExtra("extras", message);
				}
			} catch (JSONException e) {

			}
		}
		context.sendBroadcast(msgIntent);

	}
}
