/*
 * Lets the user reply to one topic: it shows the topic author's image, name, time and text, and
 * takes the reply in a text box. initView reads the extras and wires the views. A tap on the
 * button posts the trimmed reply through APIService.addTopic with the topic's topicId. A
 * successful reply becomes a TopicCommentModel carrying that topicId. On completion it is returned
 * with type "type_comment" so TopicDetailActivity can attach it under the matching topic.
 * mEditText is shared between initView and hideKeyboard, which runs on every finish.
 */
package com.fenrevex.friendshop.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.TopicCommentModel;
import com.fenrevex.friendshop.bean.TopicModel;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;

import rx.Observer;

public class ReleaseTopicCommentActivity extends BaseBusinessActivity {

	/**
	 * Kept for hideKeyboard; it stays null if initView returns early.
	 */
	private EditText mEditText;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_release_topic_comment);
		setSwip(true);

		final Intent intent = getIntent();
		final String wareId = intent.getStringExtra("wareId");
		final String topicId = intent.getStringExtra("topicId");
		final String imageUrl = intent.getStringExtra("image");
		final String name = intent.getStringExtra("name");
		// time and content describe the topic being answered, not the reply being written.
		final String time = intent.getStringExtra("time");
		final String content = intent.getStringExtra("content");

		// Without an item id the screen closes before any view is looked up, and the later
		// hideKeyboard call meets a null mEditText.
		if (TextUtils.isEmpty(wareId)) {
			ReleaseTopicCommentActivity.this.finish();
			return;
		}

		final TopView topView = findViewById(R.id.release_topic_comment_topview);
		final ImageView imageView = findViewById(R.id.release_topic_comment_imageview);
		final TextView nameTextView = findViewById(R.id.release_topic_comment_name_textview);
		final TextView timeTextView = findViewById(R.id.release_topic_comment_time_textview);
		final TextView contentTextView = findViewById(R.id.release_topic_comment_content_textview);
		final EditText editText = findViewById(R.id.release_topic_comment_edittext);
		final Button releaseButton = findViewById(R.id.release_topic_comment_button);
		mEditText = editText;

		topView.setTitle("话题");
		topView.setLeftImage(1);

		Glide.with(this).load(imageUrl).crossFade().placeholder(R.drawable.user_detail_default).into(imageView);

		nameTextView.setText(name);
		// convertTime reads the extra as epoch seconds; a missing or non-numeric value falls back
		// to 0.
		timeTextView.setText(TopicDetailActivity.convertTime(time));
		contentTextView.setText(content);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only text enables the button too; submitComment trims it and rejects
				// the empty result.
				releaseButton.setEnabled(s != null && s.length() > 0);
			}
		});

		releaseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitComment(editText.getText().toString().trim());
			}

			// The parameter shadows the intent extra also named content. Inside this method and
			// its observer, content is the trimmed reply text, not the topic text shown above.
			private void submitComment(final String content) {
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(getBaseContext(), "话题内容不能为空，还怎么出去浪～", Toast.LENGTH_LONG).show();
					return;
				}

				// loadingDialog is inherited and may be null, hence the guards on show and
				// dismiss.
				if (loadingDialog != null)
					loadingDialog.show();

				// Same endpoint as a new topic, but with the answered topic's id. For the result
				// to be placed in TopicDetailActivity, that id must equal the id of a listed
				// topic.
				APIService.addTopic(new Observer() {
					// Filled only on a successful reply and read in onCompleted after onNext.
					private TopicCommentModel commentModel;

					@Override
					@SuppressWarnings("unchecked")
					public void onNext(Object o) {
						handleResult((TopicModel) o);
					}

					@Override
					public void onCompleted() {
						if (loadingDialog != null)
							loadingDialog.dismiss();
						// A failed or non-200 reply leaves commentModel null, so the screen stays
						// open for another try.
						if (commentModel != null) {
							final Intent intent = new Intent();
							intent.putExtra("type", "type_comment");
							intent.putExtra("topicCommentModel", commentModel);
							setResult(RESULT_OK, intent);
							finish();
						}
					}

					@Override
					public void onError(Throwable e) {
						LogUtil.error(e.toString());
						// A transport error closes the dialog and leaves the screen open without a
						// result.
						Toast.makeText(getBaseContext(), ErrorCode.getErrorString(0, getBaseContext(), ""), Toast.LENGTH_LONG).show();
						if (loadingDialog != null)
							loadingDialog.dismiss();
					}

					public void handleResult(TopicModel topicModel) {
						if (topicModel == null) {
							Toast.makeText(getBaseContext(), ErrorCode.getErrorString(0, getBaseContext(), ""), Toast.LENGTH_LONG).show();
						} else if (200 != topicModel.code) {
							// Any code other than 200 shows the server's message through
							// ErrorCode.
							Toast.makeText(getBaseContext(), ErrorCode.getErrorString(topicModel.code, topicModel.msg), Toast.LENGTH_LONG).show();
						} else {
							commentModel = new TopicCommentModel();
							commentModel.id = topicModel.id;
							commentModel.time = topicModel.time;
							commentModel.content = content;
							// TopicDetailActivity finds the listed topic whose id equals this
							// topicId and inserts the reply first in that topic's data list.
							commentModel.topicId = topicId;
						}
					}
				}, userId, wareId, topicId, content, "0");
			}
		});
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		findViewById(R.id.release_topic_comment_linearlayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the surrounding layout dismisses the soft keyboard.
				hideKeyboard();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Every exit, including the result path, hides the keyboard here.
		hideKeyboard();
	}

	private void hideKeyboard() {
		// Exceptions, such as a null mEditText after an early finish, are logged instead of
		// breaking the close.
		try {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		} catch (Exception e) {
			LogUtil.error(e.toString());
			e.printStackTrace();
		}
	}
}
