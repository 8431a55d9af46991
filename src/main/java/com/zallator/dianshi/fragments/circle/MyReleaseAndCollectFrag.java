/*
 * Lists either the signed-in user's own posts or the posts they have collected, chosen by a type
 * value: 1 means own posts and any other value means collected posts. The type picks the
 * empty-state picture and text in initRootView and the request path in getData, and it is handed
 * on to the adapter. initRootView starts loading at once. A reply with status code zero stores the
 * list and binds it through setAdapter, any other status shows the empty-state view, and the
 * progress dialog is closed either way. Tapping a row opens that post's detail screen, passing its
 * id.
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
import com.zallator.dianshi.activity.circle.TieZiDetailActivity;
import com.zallator.dianshi.adapter.circle.MyReleaseAndCollectAdapter;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.circle.RelaseAndCollectBean;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;

public class MyReleaseAndCollectFrag extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView mContent;
    private View mRootView;
    /**
     * 1 selects own posts; every other value selects collected posts.
     */
    private int mType;
    private ArrayList<RelaseAndCollectBean.RelaseAndCollectInfo> mData;
    private View mNoDataView;
    private MyReleaseAndCollectAdapter adapter;

    public MyReleaseAndCollectFrag(int type) {
        super();
        mType = type;
        // Kept in the arguments too, so a fragment the system re-creates knows its list.
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    /**
     * Leaves the arguments unset, but initRootView reads "type" from them, so they must be
     * supplied before the view is built.
     */
    public MyReleaseAndCollectFrag() {
    }

    @Override
    public View initRootView(LayoutInflater inflater) {
        // Read back from the arguments rather than relying on the field, so a fragment rebuilt
        // through the empty constructor shows the same list.
        mType = getArguments().getInt("type");
        mRootView = inflater.inflate(R.layout.my_release_and_collect, null);
        mNoDataView = mRootView.findViewById(R.id.my_release_and_collect_tips);
        ImageView iv = (ImageView) mNoDataView.findViewById(R.id.no_data_img);
        TextView tv = (TextView) mNoDataView.findViewById(R.id.no_data_tips);
        // Only the value 1 gets the "publish a topic" prompt; anything else gets the
        // collected-posts text.
        if (mType == 1) {
            iv.setBackgroundResource(R.drawable.tips_my_no_release);
            tv.setText("  发布话题     \n说说你的看法...");
        } else {
            iv.setBackgroundResource(R.drawable.tips_my_no_collect);
            tv.setText("您没有收藏帖子");
        }
        mContent = (ListView) mRootView.findViewById(R.id.my_release_and_collect_list);
        mContent.setOnItemClickListener(this);
        getData();
        return mRootView;
    }

    @Override
    public void getData() {
        showProgressDialog();
        String url = "";
        // For user 42, type 1 requests post/42/-1 and any other type requests fav/42/-1. Unlike
        // the follow lists, neither path carries a second user id.
        if (mType == 1) {
            url = "http://api.example:3001/v1/post/main/post/" + mBaseUserId + "/-1";
        } else {
            url = "http://api.example:3001/v1/post/main/fav/" + mBaseUserId + "/-1";
        }
        VolleyUtils.sendGetRequest(getActivity(), RelaseAndCollectBean.class,url , new HttpCallBack<RelaseAndCollectBean>() {
            @Override
            public void onSuccess(RelaseAndCollectBean response) {
                // Only a zero status counts as success. An empty list with status zero is still
                // bound and leaves the empty-state view hidden.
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
                // Failure only closes the dialog; nothing on screen changes.
                hideProgressDialog();
            }
        });
    }

    protected void setAdapter() {
        // Built once from the first list together with the type, and later loads only notify it.
        if (adapter == null) {
            adapter = new MyReleaseAndCollectAdapter(getActivity(), mData, mType);
            mContent.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Skipped until an adapter exists, that is, before the first successful load.
        if (hidden && adapter != null) {
            adapter.closeAllItems();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps can only reach rows after setAdapter has run, because the item comes from the bound
        // adapter. The post id travels under "tieziId".
        RelaseAndCollectBean.RelaseAndCollectInfo info = (RelaseAndCollectBean.RelaseAndCollectInfo) parent.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), TieZiDetailActivity.class);
        intent.putExtra("tieziId",info.id);
        startActivity(intent);
    }
}
