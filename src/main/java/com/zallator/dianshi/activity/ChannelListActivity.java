/*
 * Shows a TV channel catalogue as five collapsible category grids plus a grid of favourites.
 * Tapping a channel either sends its play URL over XMPP or, in edit mode, adds or removes a
 * favourite. getData fetches the catalogue, then the favourite details for the channel ids stored
 * in preferences, and only then builds the adapters. Every favourite change runs checkHasCollected
 * to refresh the isCollected flags on the category lists, then updateUI to redraw all grids.
 * Leaving edit mode, by the button or in onPause, posts the favourite ids and, on success, saves
 * them in preferences for the next load.
 */
package com.zallator.dianshi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.base.UniversalBaseAdapter;
import com.zallator.dianshi.base.ViewHolder;
import com.zallator.dianshi.bean.ChannelCollectBean;
import com.zallator.dianshi.bean.ChannelInfoModel;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.utils.XmppUtil;
import com.zallator.dianshi.view.MyGridView;
import com.zallator.dianshi.view.RatioImageView;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.XMPPException;

public class ChannelListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageButton mButton;
    private MyGridView mCollectGv;
    private MyGridView mCctvGv;
    private MyGridView mHDGv;
    private MyGridView mStarttvGv;
    private MyGridView mLocaltvGv;
    private MyGridView mOthertvGv;
    /**
     * Header rows of each section; tapping one collapses or expands its grid.
     */
    private RelativeLayout rl_ys, rl_hd, rl_ws, rl_dft, rl_qt, rl_sc;
    private ScrollView mMainVeiw;
    private View mNetWorkUnavailableLayout;
    private View mLoadAgain;
    /**
     * Catalogue payload from the channel request; its ys, hd, ws, dft and qt lists become the five
     * category lists.
     */
    private ChannelInfoModel.ChannelInfos mModel;
    /**
     * Favourite channels. This is null until the favourites request succeeds or returns a nonzero
     * status, and onItemClick stops adding at eight entries.
     */
    private ArrayList<ChannelInfoModel.ChannelInfos.ChannelInfo> mCollectedTv;
    private ArrayList<ChannelInfoModel.ChannelInfos.ChannelInfo> mCctvTv;
    private ArrayList<ChannelInfoModel.ChannelInfos.ChannelInfo> mHDTv;
    private ArrayList<ChannelInfoModel.ChannelInfos.ChannelInfo> mStartTv;
    private ArrayList<ChannelInfoModel.ChannelInfos.ChannelInfo> mLocalTv;
    private ArrayList<ChannelInfoModel.ChannelInfos.ChannelInfo> mOtherTv;
    private UniversalBaseAdapter<ChannelInfoModel.ChannelInfos.ChannelInfo> mCctvAdapter;
    private UniversalBaseAdapter<ChannelInfoModel.ChannelInfos.ChannelInfo> mStartAdapter;
    private UniversalBaseAdapter<ChannelInfoModel.ChannelInfos.ChannelInfo> mLocalAdapter;
    private UniversalBaseAdapter<ChannelInfoModel.ChannelInfos.ChannelInfo> mOtherAdapter;
    private UniversalBaseAdapter<ChannelInfoModel.ChannelInfos.ChannelInfo> mHDAdapter;
    private ChannelCollectAdapter adapter;
    /**
     * Edit mode flag. It is read when cells are drawn to show or hide the tip icons, and by the
     * click handlers to choose between editing favourites and playing.
     */
    private boolean isEditable = false;
    private ImageButton mFinish;
    private ImageButton mSearch;
    private Context mContext;
    private boolean onHideShouldSave;
    /**
     * Arrow icons for each section header, swapped by changeImageStatus.
     */
    private ImageView iv_a;
    private ImageView iv_b;
    private ImageView iv_c;
    private ImageView iv_d;
    private ImageView iv_e;
    private ImageView iv_f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_channel_item);
        mContext = this;
        initView();
        // Views must be found before listeners attach to them, and getData runs last because its
        // callbacks fill the grids found by initView.
        setListener();
        getData();
    }

    private void setListener() {
        mButton.setOnClickListener(this);
        mFinish.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mCollectGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells past the real favourites are blank slots, and getItem would fail on them,
                // so taps there are ignored.
                if (position < mCollectedTv.size()) {
                    ChannelInfoModel.ChannelInfos.ChannelInfo info = (ChannelInfoModel.ChannelInfos.ChannelInfo) parent.getItemAtPosition(position);
                    // In edit mode a tap removes the favourite, and the flags are recomputed
                    // before redrawing so the channel shows its add icon again in the category
                    // grids.
                    if (isEditable) {
                        mCollectedTv.remove(info);
                        checkHasCollected();
                        updateUI();
                    } else {
                        // Outside edit mode the channel's control name is appended to a play URL
                        // and sent as an XMPP message to MyApplication.toUser; exceptions are only
                        // printed.
                        try {
                            XmppUtil.sendMessage(ChannelListActivity.this, MyApplication.xmppConnection, "http://10.254.244.180:3050/live/play/play.htm?tag=live&channelName=" + info.chanCtrlName, MyApplication.toUser);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (XMPPException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        mCctvGv.setOnItemClickListener(this);
        mHDGv.setOnItemClickListener(this);
        mStarttvGv.setOnItemClickListener(this);
        mLocaltvGv.setOnItemClickListener(this);
        mOthertvGv.setOnItemClickListener(this);
        rl_sc.setOnClickListener(this);
        rl_hd.setOnClickListener(this);
        rl_ys.setOnClickListener(this);
        rl_ws.setOnClickListener(this);
        rl_dft.setOnClickListener(this);
        rl_qt.setOnClickListener(this);
    }

    @Override
    protected void getData() {
        // Offline: show the unavailable layout and make its retry button call getData again, which
        // repeats this check.
        if (!CommonUtil.isNetworkConnected(this)) {
            mNetWorkUnavailableLayout.setVisibility(View.VISIBLE);

            ToastUtil.showShortToast(this, "网络异常，请检查网络设置！");
            mLoadAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData();
                }
            });
        } else {
            mNetWorkUnavailableLayout.setVisibility(View.GONE);
            // The catalogue request and the favourites request run one after the other; the dialog
            // stays up until the second finishes or either one fails.
            showProgressDialog();
            VolleyUtils.sendGetRequest(this, ChannelInfoModel.class, "http://api.example:3001/v1/home/getChannel", new HttpCallBack<ChannelInfoModel>() {
                @Override
                public void onSuccess(ChannelInfoModel result) {

                    // A statusCode of 0 marks success; any other value only hides the dialog and
                    // leaves the grids without adapters.
                    if (result.statusCode == 0) {
                        mModel = result.data;
                        mCctvTv = mModel.ys;
                        mHDTv = mModel.hd;
                        mStartTv = mModel.ws;
                        mLocalTv = mModel.dft;
                        mOtherTv = mModel.qt;
                        Map<String, String> map = new HashMap<String, String>();
                        // Sends the comma-separated ids saved by upLoadData, or an empty string
                        // when none were saved.
                        map.put("chanIds", SPUtils.getString(mContext, "channelIds", ""));
                        VolleyUtils.sendPostRequest(mContext, ChannelCollectBean.class, "http://api.example:3001/v1/home/getChanFav", map, new HttpCallBack<ChannelCollectBean>() {
                            @Override
                            public void onSuccess(ChannelCollectBean response) {
                                if (response.statusCode == 0) {
                                    mCollectedTv = response.data;
                                } else {
                                    mCollectedTv = new ArrayList<ChannelInfoModel.ChannelInfos.ChannelInfo>();
                                }
                                // Flags must be set before the adapters are created so the first
                                // drawing shows the right collected icons.
                                checkHasCollected();
                                setAdapter();
                                hideProgressDialog();

                            }

                            @Override
                            public void onFail(String error) {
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



    private void setAdapter() {
        // The main view is made visible only once every list it shows has been filled; each call
        // builds fresh adapters over the current lists.
        mMainVeiw.setVisibility(View.VISIBLE);
        adapter = new ChannelCollectAdapter();
        mCollectGv.setAdapter(adapter);
        mCctvAdapter = createAdapter(mCctvTv);
        mCctvGv.setAdapter(mCctvAdapter);
        mHDAdapter = createAdapter(mHDTv);
        mHDGv.setAdapter(mHDAdapter);
        mStartAdapter = createAdapter(mStartTv);
        mStarttvGv.setAdapter(mStartAdapter);
        mLocalAdapter = createAdapter(mLocalTv);
        mLocaltvGv.setAdapter(mLocalAdapter);
        mOtherAdapter = createAdapter(mOtherTv);
        mOthertvGv.setAdapter(mOtherAdapter);
    }


    /**
     * Builds a grid adapter over one category list, drawing each channel's icon, its name and a
     * tip icon.
     */
    private UniversalBaseAdapter<ChannelInfoModel.ChannelInfos.ChannelInfo> createAdapter(ArrayList<ChannelInfoModel.ChannelInfos.ChannelInfo> datas) {
        return new UniversalBaseAdapter<ChannelInfoModel.ChannelInfos.ChannelInfo>(this, datas, R.layout.item_channel) {

            @Override
            public void convert(ViewHolder helper, ChannelInfoModel.ChannelInfos.ChannelInfo item, int postion) {
                RatioImageView icon = (RatioImageView) helper.getView(R.id.channel_item_icon);
                ImageView tips = (ImageView) helper.getView(R.id.channel_item_tips);
                TextView name = (TextView) helper.getView(R.id.channel_item_name);
                // No icon is requested when the path is null; otherwise the image is loaded from
                // the API host with the loading drawable used both while loading and on error.
                if (item.iconurl != null) {
                    Glide.with(ChannelListActivity.this).load("http://api.example:3001/" + item.iconurl)
                            .placeholder(R.drawable.img_gridview_loading)
                            .error(R.drawable.img_gridview_loading)
                            .into(icon);
                }
                name.setText(item.name);
                // The tip reflects isCollected as set by checkNow, and appears only in edit mode.
                if (item.isCollected) {
                    tips.setImageResource(R.drawable.img_collected);
                } else {
                    tips.setImageResource(R.drawable.img_add);
                }
                if (isEditable) {
                    tips.setVisibility(View.VISIBLE);
                } else {
                    tips.setVisibility(View.GONE);
                }
            }

            // Pads the count up to a full row of four cells
            @Override
            public int getCount() {
                // For 10 channels, 10 % 4 is 2, so the count is 10 + (4 - 2) = 12. Positions 10
                // and 11 are filler cells, which onItemClick rejects by comparing the position
                // against the list size.
                return mDatas.size() % 4 == 0 ? mDatas.size() : mDatas.size() + (4 - mDatas.size() % 4);
            }
        };
    }

    @Override
    protected void initView() {
        mButton = (ImageButton) findViewById(R.id.channel_button);
        mFinish = (ImageButton) findViewById(R.id.channel_finish);
        mSearch = (ImageButton) findViewById(R.id.channel_search);
        // The button starts with its edit image, matching isEditable being false.
        mButton.setBackgroundResource(R.drawable.img_edit);
        mCollectGv = (MyGridView) findViewById(R.id.channel_common_gv);
        mCctvGv = (MyGridView) findViewById(R.id.channel_cctv_gv);
        mHDGv = (MyGridView) findViewById(R.id.channel_hd_gv);
        mStarttvGv = (MyGridView) findViewById(R.id.channel_start_gv);
        mLocaltvGv = (MyGridView) findViewById(R.id.channel_local_gv);
        mOthertvGv = (MyGridView) findViewById(R.id.channel_other_gv);
        rl_sc = (RelativeLayout) findViewById(R.id.channel_collect_rl);
        rl_ys = (RelativeLayout) findViewById(R.id.channel_ys_rl);
        rl_hd = (RelativeLayout) findViewById(R.id.channel_hd_rl);
        rl_ws = (RelativeLayout) findViewById(R.id.channel_ws_rl);
        rl_dft = (RelativeLayout) findViewById(R.id.channel_dft_rl);
        rl_qt = (RelativeLayout) findViewById(R.id.channel_qt_rl);
        mMainVeiw = (ScrollView) findViewById(R.id.channel_collect_mainView);
        mNetWorkUnavailableLayout = findViewById(R.id.channel_unavailable);
        // The retry button is looked up inside the unavailable layout.
        mLoadAgain = mNetWorkUnavailableLayout.findViewById(R.id.unacailable_btn);
        iv_a = (ImageView) findViewById(R.id.channel_iv_a);
        iv_b = (ImageView) findViewById(R.id.channel_iv_b);
        iv_c = (ImageView) findViewById(R.id.channel_iv_c);
        iv_d = (ImageView) findViewById(R.id.channel_iv_d);
        iv_e = (ImageView) findViewById(R.id.channel_iv_e);
        iv_f = (ImageView) findViewById(R.id.channel_iv_f);

        // All arrows start pointing down, the image changeImageStatus uses for an expanded grid.
        iv_a.setImageResource(R.drawable.img_gary_down);
        iv_b.setImageResource(R.drawable.img_gary_down);
        iv_c.setImageResource(R.drawable.img_gary_down);
        iv_d.setImageResource(R.drawable.img_gary_down);
        iv_e.setImageResource(R.drawable.img_gary_down);
        iv_f.setImageResource(R.drawable.img_gary_down);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap counts only when it comes from a category grid and falls within that grid's real
        // channels, not its padding cells; the favourites grid has its own listener.
        boolean isclickable = false;
        if (parent == mCctvGv && mCctvTv.size() > position) {
            isclickable = true;
        }
        if (parent == mStarttvGv && mStartTv.size() > position) {
            isclickable = true;
        }
        if (parent == mHDGv && mHDTv.size() > position) {
            isclickable = true;
        }
        if (parent == mLocaltvGv && mLocalTv.size() > position) {
            isclickable = true;
        }
        if (parent == mOthertvGv && mOtherTv.size() > position) {
            isclickable = true;
        }
        if (isclickable) {
            ChannelInfoModel.ChannelInfos.ChannelInfo info = (ChannelInfoModel.ChannelInfos.ChannelInfo) parent.getItemAtPosition(position);
            if (isEditable) {
                // An already collected channel is not added twice; a toast is shown instead.
                if (!info.isCollected) {
                    // Eight matches the fixed slot count of ChannelCollectAdapter, so every
                    // favourite has a cell.
                    if (mCollectedTv.size() == 8) {
                        ToastUtil.showShortToast(mContext, "最多收藏八个频道！");
                    } else {
                        // Adding and then recomputing the flags makes the channel show its
                        // collected icon in every category list that holds its id.
                        mCollectedTv.add(info);
                        checkHasCollected();
                        updateUI();
                    }
                } else {
                    ToastUtil.showShortToast(mContext, "该频道已收藏！");
                }
            } else {
                try {
                    XmppUtil.sendMessage(this, MyApplication.xmppConnection, "http://10.254.244.180:3050/live/play/play.htm?tag=live&channelName=" + info.chanCtrlName, MyApplication.toUser);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (XMPPException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Recomputes isCollected on all five category lists; call it after every change to
     * mCollectedTv and before updateUI.
     */
    private void checkHasCollected() {
        checkNow(mCctvTv);
        checkNow(mStartTv);
        checkNow(mLocalTv);
        checkNow(mOtherTv);
        checkNow(mHDTv);
    }

    /**
     * Sets a channel's isCollected to true exactly when its id equals the id of some favourite.
     * The first pass clears every flag and gathers matching ids; the second sets the flag on
     * channels whose id was gathered. Favourite ids must be non-null, since equals is called on
     * them. For example, favourites with ids 1 and 5 and a list with ids 1, 2 and 5 leave 1 and 5
     * flagged and 2 cleared.
     */
    private void checkNow(ArrayList<ChannelInfoModel.ChannelInfos.ChannelInfo> target) {
        ArrayList<String> ids = new ArrayList<String>();
        for (ChannelInfoModel.ChannelInfos.ChannelInfo channelInfo1 : target) {
            channelInfo1.isCollected = false;
            for (ChannelInfoModel.ChannelInfos.ChannelInfo channelInfo : mCollectedTv) {
                if (channelInfo.id.equals(channelInfo1.id)) {
                    ids.add(channelInfo1.id);
                }
            }
        }
        for (ChannelInfoModel.ChannelInfos.ChannelInfo channelInfo1 : target) {
            for (String id : ids) {
                if (id.equals(channelInfo1.id)) {
                    channelInfo1.isCollected = true;
                }
            }
        }
        ids.clear();
    }

    /**
     * Redraws all six grids so tip visibility and collected icons follow the current state.
     */
    private void updateUI() {
        // Adapters exist only once the channel data has loaded
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        mCctvAdapter.notifyDataSetChanged();
        mHDAdapter.notifyDataSetChanged();
        mStartAdapter.notifyDataSetChanged();
        mLocalAdapter.notifyDataSetChanged();
        mOtherAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs first, before the ids below are matched.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.channel_search:
                startActivity(new Intent(this, SearchCenterActivity.class));
                break;
            case R.id.channel_finish:
                finish();
                break;
            case R.id.channel_collect_rl:
                changeImageStatus(mCollectGv, iv_a);
                break;
            // The edit button toggles edit mode; leaving it uploads the favourites so the server
            // and preferences match the grid.
            case R.id.channel_button:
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
                    upLoadData();
                }
                break;
            // Header rows map to grids and arrows as hd with iv_f, ys with iv_b, ws with iv_c, dft
            // with iv_d, qt with iv_e, and favourites with iv_a.
            case R.id.channel_hd_rl:
                changeImageStatus(mHDGv, iv_f);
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
     * Collapses a visible grid and points its arrow right; otherwise expands the grid and points
     * the arrow down.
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
     * Cells past the end of mCollectedTv render as an empty inflated layout, and getItem is valid
     * only below that size, so callers check the position first.
     */
    private class ChannelCollectAdapter extends BaseAdapter {
        // Always shows eight slots, the most favourites allowed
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
            // A new cell is inflated on every call and convertView is ignored, so each cell is
            // rebuilt from mCollectedTv.
            View v = View.inflate(mContext, R.layout.item_channel, null);
            RatioImageView icon = (RatioImageView) v.findViewById(R.id.channel_item_icon);
            ImageView tips = (ImageView) v.findViewById(R.id.channel_item_tips);
            TextView name = (TextView) v.findViewById(R.id.channel_item_name);
            if (position < mCollectedTv.size()) {
                ChannelInfoModel.ChannelInfos.ChannelInfo info = mCollectedTv.get(position);
                if (info.iconurl != null) {
                    Glide.with(ChannelListActivity.this).load("http://api.example:3001/" + info.iconurl)
                            .into(icon);
                }
                name.setText(info.name);
                // Favourite cells always carry the delete tip, shown only in edit mode, because a
                // tap there removes the channel.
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
    protected void onPause() {
        // On pause the button is reset to its edit image and the grids are redrawn; if edit mode
        // was on, it is turned off and the favourites are uploaded.
        super.onPause();
        mButton.setBackgroundResource(R.drawable.img_edit);
        updateUI();
        if (isEditable) {
            isEditable = false;
            upLoadData();
        }
    }

    /**
     * Posts the user id and the favourite ids joined by commas, and stores the same ids under
     * channelIds only after the server accepts them, so the next getData loads the saved set.
     * Nothing is sent while mCollectedTv is null.
     */
    private void upLoadData() {
        if (mCollectedTv != null) {
            showProgressDialog();
            // Declared final so the success callback can read the same chanIds value that was
            // sent.
            final Map<String, String> map = new HashMap<String, String>();
            map.put("uId", SPUtils.getString(mContext, "id", ""));
            if (mCollectedTv.size() != 0) {
                StringBuilder ids = new StringBuilder();
                for (ChannelInfoModel.ChannelInfos.ChannelInfo channelInfo : mCollectedTv) {
                    ids.append(channelInfo.id);
                    ids.append(",");
                }
                // Ids a and b build "a,b," and substring drops the trailing comma to give "a,b";
                // the size check keeps an empty builder from being cut to length -1.
                map.put("chanIds", ids.substring(0, ids.length() - 1));
            } else {
                map.put("chanIds", "");
            }

            VolleyUtils.sendPostRequest(this, "http://api.example:3001/v1/home/postChanFav", map, new HttpCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    SPUtils.putString(mContext, "channelIds", map.get("chanIds"));
                    hideProgressDialog();
                }

                @Override
                public void onFail(String error) {
                    hideProgressDialog();
                }
            });
        }
    }
}
