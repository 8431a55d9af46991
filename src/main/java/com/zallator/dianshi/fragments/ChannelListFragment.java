/*
 * Shows a channel picker made of one grid of up to eight favourite channels and four category
 * grids filled from the server. Tapping a channel sends a play link over XMPP, or in edit mode
 * adds it to or removes it from the favourites. getDate() loads the category lists, then requests
 * the favourites using the ids last saved under "channelIds", marks each category entry through
 * checkHasCollected(), and only then builds the adapters in setAdapter(). Leaving edit mode, or
 * hiding the fragment while editing, posts the favourite ids and saves them locally. mCollectedTv
 * is shared by the favourites adapter, both click handlers and checkNow(), so each change to it is
 * followed by checkHasCollected() and updateUI().
 */
package com.zallator.dianshi.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.MyApplication;
import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.base.UniversalBaseAdapter;
import com.zallator.dianshi.base.ViewHolder;
import com.zallator.dianshi.bean.ChannelCollectBean;
import com.zallator.dianshi.bean.ChannelInfoModel;
import com.zallator.dianshi.bean.ChannelInfoModel.ChannelInfos;
import com.zallator.dianshi.bean.ChannelInfoModel.ChannelInfos.ChannelInfo;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.utils.XmppUtil;
import com.zallator.dianshi.view.MyGridView;
import com.zallator.dianshi.view.RatioImageView;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.XMPPException;

public class ChannelListFragment extends BaseFragment implements View.OnClickListener ,
        AdapterView.OnItemClickListener{

    /**
     * Activity captured in onCreate(); request callbacks, SPUtils and toasts use it instead of
     * calling getActivity() again.
     */
    private Context mContext;
    private View mRootView;
    private RelativeLayout rl_sc ;
    private RelativeLayout rl_ys ;
    private RelativeLayout  rl_ws;
    private RelativeLayout rl_dft ;
    private RelativeLayout rl_qt ;
    /**
     * Arrow icons for the five section headers, paired in onClick() with the favourites, ys, ws,
     * dft and qt grids in that order; down means the grid is shown, right means it is collapsed.
     */
    private ImageView iv_a, iv_b, iv_c, iv_d, iv_e;
    private MyGridView mCollectGv;
    private MyGridView mCctvGv;
    private MyGridView mStarttvGv;
    private MyGridView mLocaltvGv;
    private MyGridView mOthertvGv;
    private ImageButton mButton;
    /**
     * Read by both adapters while drawing, to show or hide the tips icon, and by both click
     * handlers, to choose between editing favourites and sending a play link.
     */
    private boolean isEditable = false;
    /**
     * These hold the model's own lists, so checkNow() sets isCollected on the same objects the
     * category adapters draw.
     */
    private ArrayList<ChannelInfos.ChannelInfo> mCctvTv;
    private ArrayList<ChannelInfos.ChannelInfo> mStartTv;
    private ArrayList<ChannelInfos.ChannelInfo> mLocalTv;
    private ArrayList<ChannelInfos.ChannelInfo> mOtherTv;
    /**
     * Stays null until the favourites request returns, and is then never null. onItemClick() caps
     * it at eight entries.
     */
    private ArrayList<ChannelInfos.ChannelInfo> mCollectedTv;
    private ChannelCollectAdapter adapter;
    private UniversalBaseAdapter<ChannelInfo> mCctvAdapter;
    private UniversalBaseAdapter<ChannelInfo> mStartAdapter;
    private UniversalBaseAdapter<ChannelInfo> mLocalAdapter;
    private UniversalBaseAdapter<ChannelInfo> mOtherAdapter;
    private ChannelInfos mModel;
    private ScrollView mMainVeiw;
    private View mNetWorkUnavailableLayout;
    private View mLoadAgain;
    /**
     * True from entering edit mode with the button until leaving it with the button; it makes
     * onHiddenChanged() save and makes upLoadData() skip its result toast.
     */
    private boolean onHideShouldSave;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // findView() must run before setListener() and getDate(), because both use the views it
        // stores in fields.
        mRootView = inflater.inflate(R.layout.fragment_channel_item, null);
        findView();
        setListener();
        getDate();
        return mRootView;
    }

    private void getDate() {
        // Without a connection, the unavailable layout is shown and its retry button calls
        // getDate() again; each call replaces the earlier listener.
        if (!CommonUtil.isNetworkConnected(getActivity())) {
            mNetWorkUnavailableLayout.setVisibility(View.VISIBLE);

            ToastUtil.showShortToast(getActivity(), "网络异常，请检查网络设置！");
            //无网络情况下点击重新加载
            mLoadAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDate();

                }
            });
        } else {
            mNetWorkUnavailableLayout.setVisibility(View.GONE);
            // Every branch of both nested callbacks hides this dialog again, including the
            // failures and non-zero status codes.
            showProgressDialog();
            String url = "http://api.channels.example:3001/v1/home/getChannel";
            VolleyUtils.sendGetRequest(getActivity(), ChannelInfoModel.class, url, new HttpCallBack<ChannelInfoModel>() {
                @Override
                public void onSuccess(ChannelInfoModel result) {
                    // A non-zero status only hides the progress dialog: no favourites request is
                    // made and the grids are not shown.
                    if (result.statusCode == 0) {
                        // No copies are made: the category fields point straight at the model's
                        // lists.
                        mModel = result.data;
                        mCctvTv = mModel.ys;
                        mStartTv = mModel.ws;
                        mLocalTv = mModel.dft;
                        mOtherTv = mModel.qt;
                        //获取收藏
                        HashMap<String, String> map = new HashMap<String, String>();
                        // Sends the ids that upLoadData() stored after its last successful post,
                        // or an empty string if none were ever stored.
                        map.put("chanIds", SPUtils.getString(mContext, "channelIds", ""));
                        VolleyUtils.sendPostRequest(mContext, ChannelCollectBean.class, "http://api.channels.example:3001/v1/home/getChanFav",
                                map, new HttpCallBack<ChannelCollectBean>() {

                                    @Override
                                    public void onSuccess(ChannelCollectBean response) {
                                        // A non-zero status falls back to an empty list, so the
                                        // grids still appear with nothing marked as favourite.
                                        if (response.statusCode == 0) {
                                            mCollectedTv = response.data;
                                        }else {
                                            mCollectedTv= new ArrayList<>();
                                        }
                                        // The flags must be set before setAdapter(), because
                                        // convert() reads isCollected when the cells are first
                                        // drawn.
                                        checkHasCollected();
                                        setAdapter();
                                        hideProgressDialog();
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        // When this request fails, mCollectedTv stays null and no
                                        // adapter is set, so updateUI() returns early and
                                        // upLoadData() does nothing.
                                        hideProgressDialog();
                                    }
                                });

                    } else {
                        hideProgressDialog();
                    }

                }

                @Override
                public void onFail(String error) {
                    hideProgressDialog();
                }
            });
        }
    }

    /**
     * updateUI() calls notifyDataSetChanged on these adapters once this has run.
     */
    private void setAdapter() {

        mMainVeiw.setVisibility(View.VISIBLE);
        //配置收藏
        adapter = new ChannelCollectAdapter();
        mCollectGv.setAdapter(adapter);
        // Each category grid gets its own adapter over its list from the model.
        mCctvAdapter = createAdapter(mCctvTv);
        mCctvGv.setAdapter(mCctvAdapter);
        mStartAdapter = createAdapter(mStartTv);
        mStarttvGv.setAdapter(mStartAdapter);
        mLocalAdapter = createAdapter(mLocalTv);
        mLocaltvGv.setAdapter(mLocalAdapter);
        mOtherAdapter = createAdapter(mOtherTv);
        mOthertvGv.setAdapter(mOtherAdapter);
    }

    /**
     * Builds one category adapter; the cell layout is shared with the favourites grid, and the
     * tips icon shows either the collected or the add image.
     */
    private UniversalBaseAdapter<ChannelInfo> createAdapter(ArrayList<ChannelInfo> datas) {
        return new UniversalBaseAdapter<ChannelInfo>(getActivity(), datas, R.layout.item_channel) {
            @Override
            public void convert(ViewHolder helper, ChannelInfo item, int postion) {
                RatioImageView icon = (RatioImageView) helper.getView(R.id.channel_item_icon);
                ImageView tips = (ImageView) helper.getView(R.id.channel_item_tips);
                TextView name = (TextView) helper.getView(R.id.channel_item_name);
                if (item.iconurl != null) {
                    // The icon path is appended to the server base URL; the same loading drawable
                    // serves as placeholder and error image.
                    Glide.with(ChannelListFragment.this).
                            load("http://api.channels.example:3001/" + item.iconurl).
                            placeholder(R.drawable.img_gridview_loading).
                            error(R.drawable.img_gridview_loading).
                            into(icon);
                }
                name.setText(item.name);
                if (item.isCollected) {
                    tips.setImageResource(R.drawable.img_collected);
                } else {
                    tips.setImageResource(R.drawable.img_add);
                }
                // The collected or add marker is set either way but is visible only in edit mode.
                if (isEditable) {

                    tips.setVisibility(View.VISIBLE);
                } else {

                    tips.setVisibility(View.GONE);
                }
            }

            @Override
            public int getCount() {
                // Pads the cell count up to a multiple of four so the last row is full: 6 channels
                // give 6 + 4 - 2 = 8 cells, while 8 channels stay 8. onItemClick() ignores the
                // padding positions.
                return mDatas.size() % 4 == 0 ? mDatas.size() : mDatas.size() + 4 - mDatas.size() % 4;

            }


        };
    }

    private void findView() {
        mButton = (ImageButton) mRootView.findViewById(R.id.channel_button);
        // The edit image matches the starting value of isEditable, false.
        mButton.setBackgroundResource(R.drawable.img_edit);
        mCollectGv = (MyGridView) mRootView.findViewById(R.id.channel_common_gv);
        mCctvGv = (MyGridView) mRootView.findViewById(R.id.channel_cctv_gv);
        mStarttvGv = (MyGridView) mRootView.findViewById(R.id.channel_start_gv);
        mLocaltvGv = (MyGridView) mRootView.findViewById(R.id.channel_local_gv);
        mOthertvGv = (MyGridView) mRootView.findViewById(R.id.channel_other_gv);


        rl_sc = (RelativeLayout) mRootView.findViewById(R.id.channel_collect_rl);
        rl_ys = (RelativeLayout) mRootView.findViewById(R.id.channel_ys_rl);
        rl_ws = (RelativeLayout) mRootView.findViewById(R.id.channel_ws_rl);
        rl_dft = (RelativeLayout) mRootView.findViewById(R.id.channel_dft_rl);
        rl_qt = (RelativeLayout) mRootView.findViewById(R.id.channel_qt_rl);
        mMainVeiw = (ScrollView) mRootView.findViewById(R.id.channel_collect_mainView);
        mNetWorkUnavailableLayout = mRootView.findViewById(R.id.channel_unavailable);
        mLoadAgain = mNetWorkUnavailableLayout.findViewById(R.id.unacailable_btn);
        iv_a = (ImageView) mRootView.findViewById(R.id.channel_iv_a);
        iv_b = (ImageView) mRootView.findViewById(R.id.channel_iv_b);
        iv_c = (ImageView) mRootView.findViewById(R.id.channel_iv_c);
        iv_d = (ImageView) mRootView.findViewById(R.id.channel_iv_d);
        iv_e = (ImageView) mRootView.findViewById(R.id.channel_iv_e);
        // All arrows start as the down image, the one changeImageStatus() uses for a visible grid.
        iv_a.setImageResource(R.drawable.img_gary_down);
        iv_b.setImageResource(R.drawable.img_gary_down);
        iv_c.setImageResource(R.drawable.img_gary_down);
        iv_d.setImageResource(R.drawable.img_gary_down);
        iv_e.setImageResource(R.drawable.img_gary_down);
    }

    private void setListener() {

        mButton.setOnClickListener(this);
        // The favourites grid always has eight cells, so positions past the list size are empty
        // cells and are ignored. In edit mode a tap removes the favourite; otherwise it sends the
        // channel's play link to MyApplication.toUser.
        mCollectGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < mCollectedTv.size()) {

                    ChannelInfos.ChannelInfo info = (ChannelInfos.ChannelInfo) parent.getItemAtPosition(position);
                    if (isEditable) {
                        mCollectedTv.remove(info);
                        // Recomputing the flags clears isCollected on the matching category entry,
                        // so that channel can be added again.
                        checkHasCollected();
                        updateUI();
                    } else {
                        //收藏点击，
                        try {
                            XmppUtil.sendMessage(getActivity(), MyApplication.xmppConnection,
                                    "http://10.254.244.180:3050/live/play/play.htm?tag=live&channelName=" + info.chanCtrlName,
                                    MyApplication.toUser);
                        } catch (NumberFormatException e) {
                            // Send failures are only printed; the user sees no message.
                            e.printStackTrace();
                        } catch (XMPPException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // The four category grids share onItemClick(), which tells them apart by the parent view.
        mCctvGv.setOnItemClickListener(this);
        mStarttvGv.setOnItemClickListener(this);
        mLocaltvGv.setOnItemClickListener(this);
        mOthertvGv.setOnItemClickListener(this);
        // Each section header toggles its own grid and arrow.
        rl_sc.setOnClickListener(this);
        rl_ys.setOnClickListener(this);
        rl_ws.setOnClickListener(this);
        rl_dft.setOnClickListener(this);
        rl_qt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.channel_button:
                // Entering edit mode only redraws the cells. Leaving it clears onHideShouldSave
                // before upLoadData(), so the server's result toast is shown.
                if (!isEditable) {
                    mButton.setBackgroundResource(R.drawable.img_finish);
                    isEditable = true;
                    onHideShouldSave = true;
                    updateUI();
                } else {
                    mButton.setBackgroundResource(R.drawable.img_edit);
                    isEditable = false;
                    onHideShouldSave = false;
                    updateUI();
                    //已收藏数据提交到服务器
                    upLoadData();
                }
                break;
            case R.id.channel_collect_rl:
                changeImageStatus(mCollectGv, iv_a);
                break;
            case R.id.channel_ys_rl:
                changeImageStatus(mCctvGv, iv_b);
                break;
            case R.id.channel_ws_rl:
                changeImageStatus(mStarttvGv, iv_c);
                break;
            case R.id.channel_dft_rl:
                changeImageStatus(mLocaltvGv, iv_d);
                break;
            case R.id.channel_qt_rl:
                changeImageStatus(mOthertvGv, iv_e);
                break;
        }
    }

    /**
     * Posts the user id and the favourite ids joined by commas. For ids 3 and 7 the builder holds
     * "3,7," and the substring drops the last comma to give "3,7"; an empty list posts "". Nothing
     * is sent if the favourites never loaded.
     */
    private void upLoadData() {
        if (mCollectedTv != null) {
            showProgressDialog();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("uId", SPUtils.getString(mContext, "id", ""));
            if (mCollectedTv.size() != 0) {
                StringBuilder ids = new StringBuilder();
                for (ChannelInfos.ChannelInfo channelInfo : mCollectedTv) {
                    ids.append(channelInfo.id);
                    ids.append(",");
                }
                map.put("chanIds", ids.substring(0,ids.length()-1));
            } else {
                map.put("chanIds","");
            }

            VolleyUtils.sendPostRequest(getActivity(), "http://api.channels.example:3001/v1/home/postChanFav", map, new HttpCallBack<String>() {
                @Override
                public void onSuccess(String result) {

                    // The ids are stored locally only after a successful post, so a failed post
                    // leaves the ids from the previous save, which getDate() will send next time.
                    SPUtils.putString(mContext, "channelIds", map.get("chanIds"));

                    // The toast is skipped when the save came from hiding the fragment, since
                    // onHideShouldSave is still true then.
                    if (!onHideShouldSave) {
                        ToastUtil.showShortToast(mContext, ResultUtil.getResultMsg(result));
                    }
                    hideProgressDialog();
                }

                @Override
                public void onFail(String error) {
                    hideProgressDialog();
                }
            });

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding while editing leaves edit mode and saves, like pressing the finish button, but
        // without clearing onHideShouldSave.
        if (hidden && onHideShouldSave) {
            mButton.setBackgroundResource(R.drawable.img_edit);
            isEditable = false;
            updateUI();
            upLoadData();
        }
    }

    /**
     * Collapsed grids get the right arrow and shown grids the down arrow; the grid's current
     * visibility decides the direction.
     */
    private void changeImageStatus(MyGridView gv, ImageView iv) {
        if (gv.getVisibility() == View.VISIBLE) {
            gv.setVisibility(View.GONE);
            iv.setImageResource(R.drawable.img_gary_right);
        } else {
            gv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.img_gary_down);
        }
    }

    /**
     * Does nothing until setAdapter() has run; the adapters read isEditable when they are set.
     */
    private void updateUI() {
        // adapter is null until setAdapter() runs, and the four category adapters are created in
        // that same call, so checking this one is enough.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        mCctvAdapter.notifyDataSetChanged();
        mStartAdapter.notifyDataSetChanged();
        mLocalAdapter.notifyDataSetChanged();
        mOtherAdapter.notifyDataSetChanged();
    }

    /**
     * Called after every change to mCollectedTv, so the category cells show the right marker when
     * redrawn.
     */
    private void checkHasCollected() {
        checkNow(mCctvTv);
        checkNow(mStartTv);
        checkNow(mLocalTv);
        checkNow(mOtherTv);
    }

    /**
     * Works in two passes. The first clears every flag and collects the target ids found among the
     * favourites; the second sets the flag on entries whose id is in that list. For targets A, B,
     * C and favourites [B], only B ends up true. mCollectedTv must not be null.
     */
    private void checkNow(ArrayList<ChannelInfos.ChannelInfo> target) {
        ArrayList<String> ids = new ArrayList<String>();
        for (ChannelInfos.ChannelInfo channelInfo1 : target) {
            channelInfo1.isCollected = false;
            for (ChannelInfos.ChannelInfo channelInfo : mCollectedTv) {
                if (channelInfo.id.equals(channelInfo1.id)) {
                    ids.add(channelInfo1.id);
                }
            }
        }
        for (ChannelInfos.ChannelInfo channelInfo1 : target) {
            for (String id : ids) {
                if (id.equals(channelInfo1.id)) {
                    channelInfo1.isCollected = true;
                }
            }
        }
        ids.clear();
    }

    /**
     * The view is built in onCreateView() instead, so these base hooks are left empty.
     */
    @Override
    public View initRootView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void getData() {

    }


    /**
     * Always reports eight cells, matching the cap in onItemClick(); cells past the end of
     * mCollectedTv are inflated and left blank. getItem() is reached only from the click handler
     * after its size check.
     */
    private class ChannelCollectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 8;
        }

        @Override
        public Object getItem(int position) {
            return mCollectedTv.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call; convertView is not reused.
            View v = View.inflate(mContext, R.layout.item_channel, null);
            RatioImageView icon = (RatioImageView) v.findViewById(R.id.channel_item_icon);
            ImageView tips = (ImageView) v.findViewById(R.id.channel_item_tips);
            TextView name = (TextView) v.findViewById(R.id.channel_item_name);

            if (position < mCollectedTv.size()) {

                ChannelInfo info = mCollectedTv.get(position);
                if (info.iconurl != null) {

                    Glide.with(ChannelListFragment.this).
                            load("http://api.channels.example:3001/" + info.iconurl).
                            into(icon);
                }
                name.setText(info.name);

                // Favourites always use the delete image, which is visible only in edit mode.
                tips.setImageResource(R.drawable.img_delete);
                if (isEditable) {
                    tips.setVisibility(View.VISIBLE);
                } else {
                    tips.setVisibility(View.GONE);
                }
            }
            return v;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        boolean isclickable = false;
        // Each branch checks the tapped position against its real list, so the padding cells added
        // by createAdapter's getCount() do nothing when tapped.
        if (parent == mCctvGv) {
            if (mCctvTv.size() > position) {
                isclickable = true;
            }
        }
        if (parent == mStarttvGv) {
            if (mStartTv.size() > position) {
                isclickable = true;
            }
        }
        if (parent == mLocaltvGv) {
            if (mLocalTv.size() > position) {
                isclickable = true;
            }
        }
        if (parent == mOthertvGv) {
            if (mOtherTv.size() > position) {
                isclickable = true;
            }
        }
        if (isclickable) {
            ChannelInfo info = (ChannelInfo) parent.getItemAtPosition(position);
            if (isEditable) {
                if (!info.isCollected) {
                    // Eight matches the fixed cell count of ChannelCollectAdapter, so with eight
                    // favourites the channel is refused with a toast.
                    if (mCollectedTv.size() == 8) {
                        ToastUtil.showShortToast(mContext, "最多收藏八个频道！");
                    } else {
                        // The category's own object is added, so the later remove(info) in the
                        // favourites handler removes it from the list.
                        mCollectedTv.add(info);
                        checkHasCollected();
                        updateUI();
                    }
                } else {
                    ToastUtil.showShortToast(mContext, "该频道已收藏！");
                }
            } else {
                //普通点击，发送播放地址
                try {
                    XmppUtil.sendMessage(getActivity(), MyApplication.xmppConnection,
                            "http://10.254.244.180:3050/live/play/play.htm?tag=live&channelName=" + info.chanCtrlName,
                            MyApplication.toUser);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (XMPPException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
