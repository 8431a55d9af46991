/*
 * Lists the users that another user follows, for the uid passed to the constructor and stored in
 * the arguments. initRootView reads that uid back, builds the empty-state view, makes each row tap
 * open the tapped user's home page and starts getData. A reply with status code zero stores the
 * list and hands it to setAdapter. Any other status shows the empty-state view, and the progress
 * dialog is closed on every reply. It uses the same follow endpoint as MyFollowFrag, with the
 * viewed uid in the first id slot.
 */
package com.zallator.dianshi.fragments.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.circle.OtherHomePageActivity;
import com.zallator.dianshi.adapter.circle.OtherFollowAdapter;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.circle.FollowBean;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;

public class OtherFollowFrag extends BaseFragment {

    private ListView mContent;
    private View mRootView;
    private ArrayList<FollowBean.FollowInfo> mData;
    private OtherFollowAdapter adapter;
    /**
     * The viewed user's id, refreshed from the arguments on every view build.
     */
    private String mUid;
    private View mNoDataView;

    public OtherFollowFrag(String uid) {
        super();
        mUid = uid;
        // Kept in the arguments too, so a fragment the system re-creates knows whose list it is.
        Bundle args = new Bundle();
        args.putString("uid", uid);
        setArguments(args);
    }

    /**
     * Leaves the arguments unset, but initRootView reads "uid" from them, so they must be supplied
     * before the view exists.
     */
    public OtherFollowFrag() {
        super();
    }

    @Override
    public View initRootView(LayoutInflater inflater) {
        // Read from the arguments so a fragment the system rebuilt through the empty constructor
        // still targets the same user.
        mUid = getArguments().getString("uid");
        mRootView = inflater.inflate(R.layout.fragment_other_page_cotent, null);
        mContent = (ListView) mRootView.findViewById(R.id.other_page_cotent);
        mNoDataView = mRootView.findViewById(R.id.other_page_cotent_tips);
        ((ImageView)mNoDataView.findViewById(R.id.no_data_img)).setBackgroundResource(R.drawable.tips_no_follow);
        ((TextView)mNoDataView.findViewById(R.id.no_data_tips)).setText("Ta没有关注好友");
        mContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped FollowInfo comes from the bound adapter, and its followId is passed
                // under "tagetId", the same key MyFollowFrag uses.
                FollowBean.FollowInfo info = (FollowBean.FollowInfo) parent.getItemAtPosition(position);
                Intent intent = new Intent(mContext,OtherHomePageActivity.class);
                intent.putExtra("tagetId",info.followId);
                mContext.startActivity(intent);
            }
        });
        getData();
        return mRootView;
    }

    @Override
    public void getData() {
        showProgressDialog();
        // For example, uid 7 viewed by user 42 gives a path ending in follows/7/-1/42.
        // MyFollowFrag puts the current user's id in both slots instead.
        VolleyUtils.sendGetRequest(getActivity(), FollowBean.class, "http://api.example:3001/v1/post/main/follows/" + mUid + "/-1/" + mBaseUserId, new HttpCallBack<FollowBean>() {
            @Override
            public void onSuccess(FollowBean response) {
                // Only a zero status is success. An empty list with status zero is bound, and the
                // empty-state view is not shown.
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
                // A failed request only closes the dialog; the screen keeps its earlier state.
                hideProgressDialog();
            }
        });
    }


    protected void setAdapter() {
        if (adapter == null || mContent.getAdapter() != adapter) {
            // The adapter is created on the first successful load and for a rebuilt list view;
            // later loads only notify it.
            adapter = new OtherFollowAdapter(getActivity(), mData, R.layout.item_circle_otherhomgpage_follow);
            mContent.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


}
