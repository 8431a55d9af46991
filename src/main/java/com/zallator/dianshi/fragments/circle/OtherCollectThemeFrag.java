/*
 * Lists the themes that another user has collected, for the user id passed to the constructor.
 * That uid is kept in the fragment's arguments and read back in initRootView, which builds the
 * empty-state view, registers the fragment as the row-tap listener and starts getData. A reply
 * with status code zero stores the list and binds it through setAdapter. Any other status shows
 * the empty-state view, and the progress dialog is closed on every reply. Tapping a theme opens
 * its detail screen with the theme's id and title.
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
import com.zallator.dianshi.activity.circle.CircleDetailActivity;
import com.zallator.dianshi.adapter.circle.OtherCollectThemeAdapter;
import com.zallator.dianshi.adapter.circle.UserCollectThemeBean;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;

public class OtherCollectThemeFrag extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView mContent;
    private View mRootView;
    private ArrayList<UserCollectThemeBean.CollectThemeInfo> mData;
    private OtherCollectThemeAdapter adapter;
    /**
     * The viewed user's id, set again from the arguments each time the view is built.
     */
    private String mUid;
    private View mNoDataView;

    public OtherCollectThemeFrag(String uid) {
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
    public OtherCollectThemeFrag() {
        super();
    }

    @Override
    public View initRootView(LayoutInflater inflater) {
        // Taken from the arguments so that a system-recreated fragment, built through the empty
        // constructor, still asks for the right user.
        mUid = getArguments().getString("uid");
        mRootView = inflater.inflate(R.layout.fragment_other_page_cotent, null);
        mNoDataView = mRootView.findViewById(R.id.other_page_cotent_tips);
        ((ImageView)mNoDataView.findViewById(R.id.no_data_img)).setBackgroundResource(R.drawable.tips_no_collect);
        ((TextView)mNoDataView.findViewById(R.id.no_data_tips)).setText("Ta没有添加喜欢的主题");
        mContent = (ListView) mRootView.findViewById(R.id.other_page_cotent);
        mContent.setOnItemClickListener(this);
        getData();
        return mRootView;
    }

    @Override
    public void getData() {
        showProgressDialog();
        // The path holds the viewed uid followed by the current user's id. For example, uid 7
        // viewed by user 42 ends in getFavs/7/-1/42.
        VolleyUtils.sendGetRequest(getActivity(), UserCollectThemeBean.class, "http://api.example:3001/v1/topic/getFavs/" + mUid + "/-1/"+mBaseUserId, new HttpCallBack<UserCollectThemeBean>() {
            @Override
            public void onSuccess(UserCollectThemeBean response) {
                // Only a zero status counts as success. An empty list with status zero is bound
                // as-is, and the empty-state view stays hidden.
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
                // A failure only closes the dialog and leaves the list and the empty-state view
                // unchanged.
                hideProgressDialog();
            }
        });
    }


    protected void setAdapter() {

        if(adapter == null || mContent.getAdapter() != adapter){
            // Built with the theme row layout on the first successful load and for a rebuilt list
            // view; later loads only notify it.
            adapter = new OtherCollectThemeAdapter(getActivity(), mData, R.layout.item_circlr_other_homgpage_theme);
            mContent.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both the theme id and its title are passed, under "themeId" and "title".
        UserCollectThemeBean.CollectThemeInfo info = (UserCollectThemeBean.CollectThemeInfo) parent.getItemAtPosition(position);
        Intent detail = new Intent(getActivity(), CircleDetailActivity.class);
        detail.putExtra("themeId",info.id);
        detail.putExtra("title",info.title);
        startActivity(detail);
    }
}
