/*
 * Lists the posts published by another user, whose id is passed to the constructor and kept in the
 * arguments. initRootView reads that uid back, builds the empty-state view, registers the fragment
 * for row taps and calls getData at once. A reply with status code zero stores the list and binds
 * it through setAdapter. Any other status shows the empty-state view, and the progress dialog is
 * closed on every reply. A tapped row opens the post's detail screen with its id.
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
import com.zallator.dianshi.adapter.circle.OtherReleaseAdapter;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.circle.RelaseAndCollectBean;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;

public class OtherReleaseFrag extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView mContent;
    private View mRootView;
    private ArrayList<RelaseAndCollectBean.RelaseAndCollectInfo> mData;
    private OtherReleaseAdapter adapter;
    /**
     * The viewed user's id, set again from the arguments whenever the view is built.
     */
    private String mUid;
    private View mNoDataView;

    public OtherReleaseFrag(String uid) {
        super();
        mUid = uid;
        // Kept in the arguments too, so a fragment the system re-creates knows whose list it is.
        Bundle args = new Bundle();
        args.putString("uid", uid);
        setArguments(args);
    }

    /**
     * Leaves the arguments unset, while initRootView reads "uid" from them, so they must be
     * supplied before the view is created.
     */
    public OtherReleaseFrag() {
        super();
    }

    @Override
    public View initRootView(LayoutInflater inflater) {
        // Reading from the arguments lets a fragment rebuilt through the empty constructor keep
        // showing the same user.
        mUid = getArguments().getString("uid");
        mRootView = inflater.inflate(R.layout.fragment_other_page_cotent, null);
        mContent = (ListView) mRootView.findViewById(R.id.other_page_cotent);
        mNoDataView = mRootView.findViewById(R.id.other_page_cotent_tips);
        ((ImageView)mNoDataView.findViewById(R.id.no_data_img)).setBackgroundResource(R.drawable.tips_no_release);
        ((TextView)mNoDataView.findViewById(R.id.no_data_tips)).setText("Ta没有发布话题");
        mContent.setOnItemClickListener(this);
        getData();
        return mRootView;
    }

    @Override
    public void getData() {
        showProgressDialog();
        // This path ends with a slash after the -1 and carries no current-user id. For example,
        // uid 7 gives post/7/-1/.
        String url = "http://api.example:3001/v1/post/main/post/" + mUid + "/-1/";
        VolleyUtils.sendGetRequest(getActivity(), RelaseAndCollectBean.class, url, new HttpCallBack<RelaseAndCollectBean>() {
            @Override
            public void onSuccess(RelaseAndCollectBean response) {
                // Only a zero status counts as success. An empty list with that status is still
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
                // Failure only closes the dialog; the list and the empty-state view keep their
                // state.
                hideProgressDialog();
            }
        });
    }

    protected void setAdapter() {
        if(adapter == null || mContent.getAdapter() != adapter){
            // Built with the release row layout on the first successful load and for a rebuilt
            // list view; later loads just notify it.
            adapter = new OtherReleaseAdapter(getActivity(), mData, R.layout.item_circle_otherhomgpage_release);
            mContent.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row comes from the adapter bound in setAdapter, and its id travels under "tieziId",
        // as in MyReleaseAndCollectFrag.
        RelaseAndCollectBean.RelaseAndCollectInfo info = (RelaseAndCollectBean.RelaseAndCollectInfo) parent.getItemAtPosition(position);
        Intent detail = new Intent(getActivity(), TieZiDetailActivity.class);
        detail.putExtra("tieziId",info.id);
        startActivity(detail);
    }
}
