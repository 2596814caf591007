/*
 * Shows an about screen with the app's version and rows that open other pages. initView inflates
 * the layout, sets the title bar and fills the version label from versionName. initWidgetActions
 * attaches click handlers to the rows. Each handler starts either WebViewActivity, which gets a
 * page address and title as intent extras, or FriendShopReturnActivity.
 */
package com.fenrevex.friendshop.activity.person;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.functionutil.AppInfoUtils;
import com.fenrevex.friendshop.view.TopView;

public class AboutFriendShopActivity extends BaseBusinessActivity {

	TopView topView;
	TextView version;

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_about_friend_shop);
		topView = (TopView) findViewById(R.id.topView);
		version = (TextView) findViewById(R.id.version);
		topView.setTitle(getResources().getString(R.string.top_about_mi_you_gou));
		topView.setLeftImage(1);
		setSwip(true);
		// 版本号
		version.setText(versionName());
	}

	/**
	 * Returns an empty string when AppInfoUtils gives a null or empty version, so the label stays
	 * blank instead of showing the prefix alone; for version "1.2" it returns "当前版本号为: 1.2".
	 */
	public String versionName() {
		String str = "";
		String versionName = AppInfoUtils.getVersionName(this);
		if (!TextUtils.isEmpty(versionName)) {
			str = "当前版本号为: " + versionName;
		}
		return str;
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();

		findViewById(R.id.rl_xieyi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutFriendShopActivity.this,
						WebViewActivity.class);
				// The agreement address is the base from APIService.getUrl(4) with the page path
				// appended; it and the title go under the same "url" and "title" keys the help row
				// uses.
				intent.putExtra("url",
						APIService.getUrl(4)
								+ "/home/reg-agreement");
				intent.putExtra("title", "用户协议");
				startActivity(intent);
			}
		});

		findViewById(R.id.rl_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(AboutFriendShopActivity.this,
						FriendShopReturnActivity.class);
				startActivity(i);

			}
		});

		findViewById(R.id.rl_clear_cash).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

		findViewById(R.id.rl_question).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The help row passes a fixed absolute address rather than one built from the
				// APIService base.
				Intent intent = new Intent(AboutFriendShopActivity.this, WebViewActivity.class);
				intent.putExtra("url", "https://m.mall.example/api/help/service");
				intent.putExtra("title","常见问题");
				startActivity(intent);

			}
		});

	}
}
