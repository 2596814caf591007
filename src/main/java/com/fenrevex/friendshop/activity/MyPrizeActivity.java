/*
 * Shows the current user's lottery prize records in a list. The list header holds the title bar,
 * the user's avatar, a prize count, and either a list title or an empty view. initView builds the
 * header and adapter, then getMyPrizeRecord loads the records and fills the header from the
 * locally stored user. Errors and non-200 codes show a no-network toast.
 */
package com.fenrevex.friendshop.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.MyPrizeAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.LotteryRecordModel;
import com.fenrevex.friendshop.bean.UserBean;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.view.TopView;

import rx.Observer;

public class MyPrizeActivity extends BaseBusinessActivity {
    private MyPrizeAdapter mAdapter;
    private View mEmptyView;
    private View mListTitleView;
    private ImageView mUserIcon;
    private TextView mPrizesCount;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_my_prize);
        ListView listView = (ListView) findViewById(R.id.listView);
        View listHeader = LayoutInflater.from(this).inflate(R.layout.listview_header_my_prize, null);
        // The header is added before setAdapter, which older ListView versions require. The title
        // bar and avatar then scroll with the records.
        listView.addHeaderView(listHeader);

        TopView topView = (TopView) listHeader.findViewById(R.id.top_view);
        topView.setTitle(R.string.my_prize);
        topView.setLeftImage(1);
        topView.setTopBackgroundColor(getResources().getColor(R.color.header_my_prize));
        mUserIcon = (ImageView) listHeader.findViewById(R.id.iv_user_icon);
        mPrizesCount = (TextView) listHeader.findViewById(R.id.user_get_total_prizes_count);
        mListTitleView = listHeader.findViewById(R.id.prizes_record_list_title);
        mEmptyView = listHeader.findViewById(R.id.prizes_record_list_emptyview);
        mAdapter = new MyPrizeAdapter(this);
        listView.setAdapter(mAdapter);
        getMyPrizeRecord();
    }

    private void getMyPrizeRecord() {
        // The progress dialog opened here is dismissed on both the error path and the result path.
        showDialog();
        APIService.getLotteryRecord(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Object o) {
                showPrizeRecords((LotteryRecordModel) o);
            }

            public void showPrizeRecords(LotteryRecordModel recordModel) {
                dismissDialog();
                if (recordModel != null) {
                    if (recordModel.code == 200) {
                        mAdapter.refreshData(recordModel.record);
                        UserBean userBean = UserDao.getInstance().getUserBrief(userId);
                        Glide.with(MyPrizeActivity.this).load(userBean.icon).asBitmap()
                                .placeholder(R.drawable.user_detail_default).into(mUserIcon);
                        // The count shown is the adapter's item count after refreshData, together
                        // with the stored nickname.
                        mPrizesCount.setText(getResources().getString(R.string.user_get_reward_count,
                                userBean.nickName, mAdapter.getCount()));
                        // Exactly one of the list title and the empty view is visible: 0 records
                        // shows the empty view, and 3 records shows the title.
                        mListTitleView.setVisibility(mAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                        mEmptyView.setVisibility(mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
