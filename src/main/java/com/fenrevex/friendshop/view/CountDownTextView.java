/*
 * A TextView that shows a presale countdown and updates once per second from the time field of a
 * CommodityBean. It lowers that field in place, so the bean holds the remaining count. setTime
 * cancels pending ticks before starting a new chain, so the view runs at most one chain even when
 * it is bound to a new bean or to null.
 */
package com.fenrevex.friendshop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenrevex.friendshop.fragment.CommodityBean;
import com.fenrevex.friendshop.functionutil.SpanUtils;

public class CountDownTextView extends  TextView implements Runnable{

    private CommodityBean mCommodityBean;
    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    /**
     * 设置倒计时的数据
     * @param commodityBean
     */
    public void setTime(CommodityBean commodityBean){
        mCommodityBean = commodityBean;
        
        // Removing this runnable first stops the old bean's ticks when the view is bound again.
        removeCallbacks(this);

        if( null != mCommodityBean) post(this);
    }

    @Override
    public void run() {
        // The count drops before it is shown: time 2 shows 1, then 0, and on the next tick -1
        // switches to the ended text and stops.
        if( null != mCommodityBean) {
            mCommodityBean.time--;
            if(0 <= mCommodityBean.time){
                setText(SpanUtils.countdownSpan("距离预售结束：", mCommodityBean.time));
                // A tick is rescheduled only while time is still non-negative, so the chain ends
                // by itself.
                postDelayed(this, 1000);
            }
            else{
                setText("已售馨");
            }
        }
    }
}
