package cn.udesk.activity;

import android.app.Activity;

/**
 * Stand-in for the Udesk customer-service SDK's chat screen (cn.udesk.activity.UdeskChatActivity),
 * which no registry serves. The app only names it as a notification's target; it is a plain empty
 * Activity.
 */
public class UdeskChatActivity extends Activity {
}
