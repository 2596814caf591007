/*
 * Shows the topics posted about one item in an expandable list, loads them page by page through
 * APIService.getTopics, and lets a logged-in user post a new topic. mTopicCommentModels is the
 * single list shared by TopicExpandableListAdapter, the paging cursor in onLoadMore and the result
 * handling in onActivityResult. Each change to it is followed by notifyDataSetChanged. Paging is
 * pull-up only: initView fires the first load, and each later load sends the id of the last topic
 * held. Posted topics and replies come back through onActivityResult and are inserted locally
 * without a reload.
 */
package com.fenrevex.friendshop.activity.shop;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.adapter.shop.TopicExpandableListAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.TopicCommentModel;
import com.fenrevex.friendshop.bean.TopicListModel;
import com.fenrevex.friendshop.bean.UserBean;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observer;

/**
 * 话题详情页
 */
public class TopicDetailActivity extends BaseBusinessActivity implements PullToRefreshLayout.OnPullListener {

	/**
	 * Request code for the release screen; onActivityResult acts only on this code.
	 */
	public static final int RELEASE_UPDATE = 100; // 发布返回

	public static final String TYPE_TOPIC = "type_topic"; // 话题
	public static final String TYPE_COMMENT = "type_comment"; // 评论

	private TopView mTopView;
	private PullToRefreshLayout mPullToRefreshLayout;
	private ExpandableListView mExpandableListView;
	private Button mReleaseTopicButton;
	private View mTopicDetailEmptyView;
	private BaseExpandableListAdapter mBaseExpandableListAdapter;

	/**
	 * The adapter was given this exact instance, so the list is only changed in place and never
	 * reassigned.
	 */
	private final List<TopicCommentModel> mTopicCommentModels = new ArrayList<>(); // 话题列表
	private String mWareId; // 商品ID
	private String mName; // 名称
	private String mImage; // 图片地址
	private String mNickName;
	private String mUserIcon;

	@Override
	protected void initData() {
		super.initData();

		// The current user's nickname and icon, empty when no cached user exists; they are stamped
		// onto items posted from here because the post reply does not carry them.
		UserBean userBean = UserDao.getInstance().getUserBrief(userId);
		mNickName = (userBean == null) ? "" : userBean.nickName;
		mUserIcon = (userBean == null) ? "" : userBean.icon;

		mWareId = getIntent().getStringExtra("wareId");
		mName = getIntent().getStringExtra("name");
		mImage = getIntent().getStringExtra("image");

		// finish() only requests the close; getTopic checks mWareId again, so no request goes out
		// without an item id.
		if (TextUtils.isEmpty(mWareId)) {
			Toast.makeText(this, "商品不存在，请重试.", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_topic_detail);
		setSwip(true);

		mTopView = findViewById(R.id.topic_detail_topview);
		mReleaseTopicButton = findViewById(R.id.topic_detail_button);
		mTopicDetailEmptyView = findViewById(R.id.topic_detail_empty_view);
		mPullToRefreshLayout = findViewById(R.id.topic_detail_pulltorefreshlayout);
		mExpandableListView = findViewById(R.id.topic_detail_expandablelistview);

		mTopView.setLeftImage(1);
		mTopView.setTitle("话题");

		// Pull-down is off, so loading happens only through onLoadMore.
		mPullToRefreshLayout.setPullDownEnable(false);
		mPullToRefreshLayout.setPullUpEnable(true);
		mPullToRefreshLayout.setOnPullListener(this);

		mExpandableListView.setDividerHeight(0);
		mExpandableListView.setGroupIndicator(null);
		mExpandableListView.setBackgroundColor(Color.WHITE);
		mExpandableListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		mExpandableListView.setAdapter(mBaseExpandableListAdapter = new TopicExpandableListAdapter(this, mWareId, mNickName, mTopicCommentModels));

		// First load: the list is still empty, so onLoadMore sends an empty cursor.
		onLoadMore(mPullToRefreshLayout);
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();

		mReleaseTopicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only logged-in users reach the release screen; others are sent to login, with no
				// result expected back.
				if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
					Intent intent = new Intent(getBaseContext(), ReleaseTopicActivity.class);
					intent.putExtra("wareId", mWareId);
					// A new topic is posted with topicId "0".
					intent.putExtra("topicId", "0");
					intent.putExtra("name", mName);
					intent.putExtra("image", mImage);
					startActivityForResult(intent, RELEASE_UPDATE);
				} else {
					startActivityUpDown(new Intent(getBaseContext(), LoginActivity.class));
				}
			}
		});

		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes group taps, so groups never collapse or expand on click.
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case RELEASE_UPDATE:
				if (resultCode == RESULT_OK) {
					String type = data.getStringExtra("type");

					TopicCommentModel topicCommentModel = (TopicCommentModel) data.getSerializableExtra("topicCommentModel");

					if (topicCommentModel != null) {
						topicCommentModel.nickName = mNickName;
						// A new topic goes to the front of the list with the user's icon. A reply
						// goes first in the data list of each topic whose id equals its topicId.
						// For example, a reply with topicId "42" lands at index 0 of topic "42"'s
						// replies; if no topic matches, it is not shown, though the adapter is
						// still notified.
						if (TextUtils.equals(TYPE_TOPIC, type)) {
							topicCommentModel.icon = mUserIcon;
							mTopicCommentModels.add(0, topicCommentModel);
						} else if (TextUtils.equals(TYPE_COMMENT, type)) {
							for (TopicCommentModel model : mTopicCommentModels) {
								if (model != null && TextUtils.equals(model.id, topicCommentModel.topicId)) {
									model.data.add(0, topicCommentModel);
								}
							}
						}

						mBaseExpandableListAdapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void finish() {
		// Every close reports RESULT_OK to the caller, whether or not anything was posted.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The cursor is the id of the last topic held. With three topics loaded, the third one's
		// id is sent; with none, "" is sent, which handleTopics treats as a first page. Topics
		// inserted at index 0 after posting do not move this cursor.
		getTopic(mTopicCommentModels.isEmpty() ? "" : mTopicCommentModels.get(mTopicCommentModels.size() - 1).id);
	}

	// 时间转换
	public static String convertTime(String time) {
		// The string is read as epoch seconds and multiplied by 1000 for Date. A null or
		// non-numeric string leaves 0, which formats as the epoch instant. Example: "1500000000"
		// becomes 1500000000000 ms.
		long timeLong = 0;
		try {
			timeLong = Long.valueOf(time);
		} catch (Exception e) {

			LogUtil.error(e.toString());
			e.printStackTrace();
		}
		// Month, day, hour and minute in the device's default time zone; a new formatter is built
		// on each call.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");

		return sdf.format(new Date(timeLong * 1000));
	}

	/**
	 * 获取话题
	 */
	private void getTopic(final String topicId) {
		// Covers the case where initData found no item id but initView still started the first
		// load.
		if (TextUtils.isEmpty(mWareId))
			return;

		APIService.getTopics(new Observer() {
			@Override
			@SuppressWarnings("unchecked")
			public void onNext(Object object) {
				handleTopics((TopicListModel) object);
			}

			@Override
			public void onCompleted() {
				// Completion and error both end the pull-up animation and show the empty view when
				// nothing is loaded. Pull-up is disabled while the list is empty, so an empty
				// first load stops further paging.
				mPullToRefreshLayout.loadmoreFinish(0);
				mTopicDetailEmptyView.setVisibility(mTopicCommentModels.isEmpty() ? View.VISIBLE : View.GONE);
				mPullToRefreshLayout.setPullUpEnable(!mTopicCommentModels.isEmpty());
			}

			@Override
			public void onError(Throwable e) {
				LogUtil.error(e.toString());
				mPullToRefreshLayout.loadmoreFinish(0);
				mTopicDetailEmptyView.setVisibility(mTopicCommentModels.isEmpty() ? View.VISIBLE : View.GONE);
				mPullToRefreshLayout.setPullUpEnable(!mTopicCommentModels.isEmpty());
			}

			public void handleTopics(TopicListModel topicListModel) {
				if (topicListModel == null) {
					Toast.makeText(getBaseContext(), ErrorCode.getErrorString(0, getBaseContext(), ""), Toast.LENGTH_LONG).show();
					return;
				}

				if (200 != topicListModel.code) {
					Toast.makeText(getBaseContext(), ErrorCode.getErrorString(topicListModel.code, topicListModel.msg), Toast.LENGTH_LONG).show();
					return;
				}

				// An empty cursor marks a first-page load, so earlier items are replaced instead
				// of appended.
				if (TextUtils.isEmpty(topicId))
					mTopicCommentModels.clear();

				// A null data list makes addAll throw; the exception is logged, and the list keeps
				// what it held, or stays empty on a first page.
				try {
					mTopicCommentModels.addAll(topicListModel.data);
				} catch (Exception e) {
					LogUtil.error(e.toString());
					e.printStackTrace();
				}

				mBaseExpandableListAdapter.notifyDataSetChanged();
			}
		}, userId, mWareId, topicId);
	}

}
