/*
 * Lets the user write and post a new topic about one item, named by the wareId extra, with the
 * item's image and name shown above a text box. initView reads the extras and wires the views. A
 * tap on the button posts the trimmed text through APIService.addTopic. The observer turns a
 * successful reply into a TopicCommentModel, and once the call completes it returns that model
 * with type "type_topic" as the activity result and closes the screen. mEditText is shared between
 * initView and hideKeyboard, and hideKeyboard also runs on every finish.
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

public class ReleaseTopicActivity extends BaseBusinessActivity {

	/**
	 * Kept so hideKeyboard can reach the window token; it stays null when initView returns early.
	 */
	private EditText mEditText;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_release_topic);
		setSwip(true);

		final Intent intent = getIntent();
		final String wareId = intent.getStringExtra("wareId");
		final String topicId = intent.getStringExtra("topicId");
		final String image = intent.getStringExtra("image");
		final String name = intent.getStringExtra("name");

		// Without an item id there is nothing to post against, so the screen closes before any
		// view is looked up; finish() then calls hideKeyboard while mEditText is still null.
		if (TextUtils.isEmpty(wareId)) {
			finish();
			return;
		}

		final TopView topView = findViewById(R.id.release_topic_topview);
		final ImageView imageView = findViewById(R.id.release_topic_imageview);
		final TextView textView = findViewById(R.id.release_topic_textview);
		final EditText editText = findViewById(R.id.release_topic_edittext);
		final Button releaseButton = findViewById(R.id.release_topic_button);
		mEditText = editText;

		topView.setTitle("话题");
		topView.setLeftImage(1);

		Glide.with(this).load(image).crossFade().placeholder(R.mipmap.icon_default_image).into(imageView);

		textView.setText(name);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text enables the button, whitespace included; submitTopic trims
				// before checking, so "   " enables the button but trims to "" and shows the
				// toast.
				releaseButton.setEnabled(s != null && s.length() > 0);
			}
		});

		releaseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitTopic(editText.getText().toString().trim());
			}

			private void submitTopic(final String content) {
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(getBaseContext(), "话题内容不能为空，还怎么出去浪～", Toast.LENGTH_LONG).show();
					return;
				}

				// loadingDialog is inherited and may be null, so each show and dismiss is guarded.
				if (loadingDialog != null)
					loadingDialog.show();

				// topicId is passed through from the launching intent; TopicDetailActivity sends
				// "0" when starting a new topic.
				APIService.addTopic(new Observer() {
					// Set only by a successful reply in handleResult, and read in onCompleted,
					// which Rx calls after onNext.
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
						// A null or non-200 reply leaves commentModel null, so the screen stays
						// open with the typed text for another try.
						if (commentModel != null) {
							Intent intent = new Intent();
							intent.putExtra("type", "type_topic");
							intent.putExtra("topicCommentModel", commentModel);
							setResult(RESULT_OK, intent);
							finish();
						}
					}

					@Override
					public void onError(Throwable e) {
						LogUtil.error(e.toString());
						// On a transport error the dialog closes, no result is set and the screen
						// stays open.
						Toast.makeText(getBaseContext(), ErrorCode.getErrorString(0, getBaseContext(), ""), Toast.LENGTH_LONG).show();
						if (loadingDialog != null)
							loadingDialog.dismiss();
					}

					public void handleResult(TopicModel topicModel) {
						if (topicModel == null) {
							Toast.makeText(getBaseContext(), ErrorCode.getErrorString(0, getBaseContext(), ""), Toast.LENGTH_LONG).show();
						} else if (200 != topicModel.code) {
							Toast.makeText(getBaseContext(), ErrorCode.getErrorString(topicModel.code, topicModel.msg), Toast.LENGTH_LONG).show();
						} else {
							// The reply supplies only id and time; the content is the text that
							// was sent, and TopicDetailActivity fills in nickname and icon.
							commentModel = new TopicCommentModel();
							commentModel.id = topicModel.id;
							commentModel.time = topicModel.time;
							commentModel.content = content;
						}
					}
				}, userId, wareId, topicId, content, "0");
			}
		});
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		// A tap on the surrounding layout dismisses the soft keyboard.
		findViewById(R.id.release_topic_linearlayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Every exit, including the result path in onCompleted, hides the keyboard here.
		hideKeyboard();
	}

	private void hideKeyboard() {
		// Any exception, such as a null mEditText after an early finish in initView, is logged
		// instead of breaking the close.
		try {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		} catch (Exception e) {
			LogUtil.error(e.toString());
			e.printStackTrace();
		}
	}
}
