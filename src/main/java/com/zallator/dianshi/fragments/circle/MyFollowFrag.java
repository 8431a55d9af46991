/*
 * Shows the list of users that the signed-in user follows. initRootView inflates the shared
 * release/collect layout, sets the empty-state picture and text, makes each row tap open that
 * user's home page, and calls getData straight away, so every view build sends a new request. A
 * reply with status code zero becomes mData and goes to setAdapter. Any other status shows the
 * empty-state view. The progress dialog opened before the request is closed on every reply, and
 * the adapter is asked to close its items whenever the fragment is hidden.
 */
package com.zallator.dianshi.fragments.circle;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.circle.OtherHomePageActivity;
import com.zallator.dianshi.adapter.circle.MyFollowAdapter;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.circle.FollowBean;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;

public class MyFollowFrag extends BaseFragment {

    private ListView mContent;
    private View mRootView;
    private ArrayList<FollowBean.FollowInfo> mData;
    private View mNoDataView;
    /**
     * Null until the first successful load, which is why onHiddenChanged and setAdapter both test
     * it.
     */
    private MyFollowAdapter adapter;

    @Override
    public View initRootView(LayoutInflater inflater) {
        mRootView = inflater.inflate(R.layout.my_release_and_collect, null);
        mContent = (ListView) mRootView.findViewById(R.id.my_release_and_collect_list);
        mNoDataView = mRootView.findViewById(R.id.my_release_and_collect_tips);
        ((ImageView)mNoDataView.findViewById(R.id.no_data_img)).setBackgroundResource(R.drawable.tips_no_follow);
        ((TextView)mNoDataView.findViewById(R.id.no_data_tips)).setText("您没有关注好友");
        mContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row comes from the adapter bound in setAdapter, so it is the FollowInfo at
                // that position, and its followId travels under the key "tagetId".
                FollowBean.FollowInfo info = (FollowBean.FollowInfo) parent.getItemAtPosition(position);
                Intent intent = new Intent(mContext, OtherHomePageActivity.class);
                intent.putExtra("tagetId",info.followId);
                mContext.startActivity(intent);
            }
        });
        getData();
        return mRootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The null check covers a hide that comes before any successful load.
        if (hidden && adapter != null) {
            adapter.closeAllItems();
        }
    }

    @Override
    public void getData() {
        showProgressDialog();
        // The inherited current-user id fills both id slots of the path, the slots OtherFollowFrag
        // fills with the viewed uid and the current user. For example, user 42 gives a path ending
        // in follows/42/-1/42.
        VolleyUtils.sendGetRequest(getActivity(), FollowBean.class, "http://api.example:3001/v1/post/main/follows/" + mBaseUserId + "/-1/" + mBaseUserId, new HttpCallBack<FollowBean>() {
            @Override
            public void onSuccess(FollowBean response) {
                // Only a zero status counts as success. A zero status with an empty list still
                // goes to the adapter and does not make the empty-state view visible.
                if (response.statusCode == 0) {
                    mData = response.data;
                    setAdapter();
                } else {
                    mNoDataView.setVisibility(View.VISIBLE);
                }
                hideProgressDialog();
            }

            @Override
            public void onFail(String fail) {
                // A failed request only closes the dialog, leaving the list and the empty-state
                // view as they were.
                hideProgressDialog();
            }
        });
    }

    protected void setAdapter() {
        // The adapter is built once from the first list received, and later calls only notify it.
        if(adapter == null){
            adapter = new MyFollowAdapter(getActivity(),mData);
            mContent.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

}
