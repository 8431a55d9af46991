/*
 * Shows and edits the signed-in user's profile, keeping a cached copy in shared preferences
 * through SPUtils. onCreate reads the user id, fills the views from the cache with setData, then
 * calls getData; a successful fetch goes through saveData, which writes the cache and calls
 * setData again, so the views always show cached values. The option button switches between edit
 * and save; saving posts the fields with upUserData and refetches on success. Tapping the portrait
 * opens a camera-or-gallery popup; onActivityResult compresses the image, writes it to a file, and
 * upload sends it as multipart before refetching.
 */
package com.zallator.dianshi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.UserInfoBean;
import com.zallator.dianshi.utils.BitmapUtils;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.view.CircleTransform;
import com.zallator.dianshi.view.SelectPicPopupWindow;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.MultipartRequest;
import com.zallator.dianshi.volley.VolleyUtils;
import com.zxing.CaptureActivity;

import java.io.File;
import java.util.HashMap;

public class PersonInfoActivity extends BaseActivity {

    private EditText mNickName, mLinkMan, mLinkManPhone, mLinkManAddress;
    private ImageView mPortrait;
    /**
     * Fixed file on external storage that the camera writes into (passed as EXTRA_OUTPUT in
     * itemsOnClick) and that the REQUESTCODE_TAKE branch reads back; created once in onCreate.
     */
    private File mFile;
    private String mLocalPortrait;
    private String IMAGE_FILE_NAME = "avatarImage.png";
    private static final int REQUESTCODE_TAKE = 1;
    private static final int REQUESTCODE_CUTTING = 2;
    private static final int REQUESTCODE_PICK = 0;
    private SelectPicPopupWindow menuWindow;
    private TextView mPhone;
    private String mUserId;
    /**
     * Data from the last successful getData; null until then, in which case saveData writes
     * nothing.
     */
    private UserInfoBean.UserInfo mUserInfo;
    private TextView mSmartCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        //设置标题
        setTitleView(R.id.personal_title, "个人信息", true, "编辑");
        // Empty string when no id is cached; it is still sent as the "id" parameter by every
        // request below.
        mUserId = SPUtils.getString(mContext, "id", "");
        // Must be set before any camera intent is started, because both itemsOnClick and
        // onActivityResult use this same path.
        mFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
        initView();
        // Shows cached values at once, before the network fetch in getData replaces them.
        setData();
        getData();
    }

    private void setData() {
        mSmartCard.setText(SPUtils.getString(this, "cardId", ""));
        mNickName.setText(SPUtils.getString(this, "nickName", ""));
        mPhone.setText(SPUtils.getString(this, "phoneNum", ""));
        mLinkMan.setText(SPUtils.getString(this, "contact", ""));
        mLinkManPhone.setText(SPUtils.getString(this, "contactPhone", ""));
        mLinkManAddress.setText(SPUtils.getString(this, "contactAdd", ""));
        // Loads the portrait last so its hideProgressDialog runs after all text fields are filled.
        setPortraitImg();
    }

    private void setPortraitImg() {
        // With a network, the remote portraitUrl is loaded; offline, the cached localPortrait
        // value is used instead. Both fall back to the default drawable and are cropped by
        // CircleTransform.
        if (CommonUtil.isNetworkConnected(mContext)) {
            Glide.with(this).load(SPUtils.getString(this, "portraitUrl", ""))
                    .placeholder(R.drawable.img_personal_defult)
                    .error(R.drawable.img_personal_defult)
                    .transform(new CircleTransform(mContext))
                    .into(mPortrait);
        } else {
            Glide.with(this).load(SPUtils.getString(this, "localPortrait", ""))
                    .placeholder(R.drawable.img_personal_defult)
                    .error(R.drawable.img_personal_defult)
                    .transform(new CircleTransform(mContext))
                    .into(mPortrait);
        }
        // On the success path of getData (via saveData and setData) this is the call that closes
        // the dialog opened there.
        hideProgressDialog();
    }

    /**
     * @description 保存数据到本地
     */
    private void saveData() {
        if (mUserInfo != null) {
            SPUtils.putString(this, "id", mUserInfo.id);
            SPUtils.putString(this, "cardId", mUserInfo.cardId);
            SPUtils.putString(this, "card_alias", mUserInfo.cardAlias);
            SPUtils.putString(this, "nickName", mUserInfo.nickName);
            SPUtils.putString(this, "phoneNum", mUserInfo.phoneNum);
            SPUtils.putString(this, "contact", mUserInfo.contact);
            SPUtils.putString(this, "contactPhone", mUserInfo.contactPhone);
            SPUtils.putString(this, "contactAdd", mUserInfo.contactAdd);
            SPUtils.putString(this, "channelIds", mUserInfo.channelIds);
            if (!TextUtils.isEmpty(mUserInfo.portraitUrl) && mUserInfo.portraitUrl.startsWith("http://")) {
                SPUtils.putString(this, "portraitUrl", mUserInfo.portraitUrl);
            } else {
                SPUtils.putString(this, "portraitUrl", "http://service.example:3001/" + mUserInfo.portraitUrl);
            }
        }
        // Runs even when mUserInfo is null, so the views are refreshed from whatever is cached.
        setData();
    }

    /**
     * @description 获取用户信息
     */
    @Override
    protected void getData() {
        // Closed by setPortraitImg on success, or directly on a non-zero status or failure.
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", mUserId);
        VolleyUtils.sendPostRequest(mContext, UserInfoBean.class, "https://service.example:1443/v1/user/getUserInfo", params, new HttpCallBack<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean response) {
                // statusCode 0 means success; any other code leaves the cache and views unchanged.
                if (response.statusCode == 0) {
                    mUserInfo = response.data;
                    saveData();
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

    @Override
    protected void initView() {
        mNickName = (EditText) findViewById(R.id.person_nikename);
        mLinkMan = (EditText) findViewById(R.id.person_linkman);
        mLinkManPhone = (EditText) findViewById(R.id.person_linkman_phone);
        mLinkManAddress = (EditText) findViewById(R.id.person_linkman_address);
        mPhone = (TextView) findViewById(R.id.person_phone);
        mSmartCard = (TextView) findViewById(R.id.person_card);
        mPortrait = (ImageView) findViewById(R.id.person_portrait);
        // The base activity's option button is the edit/save toggle handled in onClick.
        mOption.setOnClickListener(this);
        mPhone.setOnClickListener(this);
        mSmartCard.setOnClickListener(this);
        mPortrait.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.person_portrait:
                // itemsOnClick dismisses this popup before starting the chosen intent.
                menuWindow = new SelectPicPopupWindow(mContext, itemsOnClick);
                menuWindow.showAtLocation((View) this.findViewById(R.id.person_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.person_phone:
                startActivity(new Intent(this, ModifiPhoneNumActivity.class));
                break;
            case R.id.person_card:
                startActivity(new Intent(this, CaptureActivity.class));
                break;
            case R.id.baseactivity_option:
                // The current button text decides the mode, so it must match the personinfo_edit
                // and personinfo_save strings exactly.
                String str = mOption.getText().toString().trim();
                if (getResources().getString(R.string.personinfo_edit).equals(str)) {
                    setStatus(true);
                } else if (getResources().getString(R.string.personinfo_save).equals(str)) {
                    String nickName = mNickName.getText().toString().trim();
                    // Length is counted in bytes of the default charset (UTF-8 on Android), so six
                    // Chinese characters at 3 bytes each (18) pass while seven (21) are rejected.
                    // Rejection breaks out with the fields still editable.
                    if (nickName.getBytes().length > 18) {
                        ToastUtil.showShortToast(this, "允许昵称长度为6个字符或12字节！" + nickName.getBytes().length);
                        break;
                    }
                    upUserData();
                    // Fields are locked right after the request is sent, whether or not the update
                    // later succeeds.
                    setStatus(false);
                }
                break;
        }
    }

    /**
     * @description 保存用户信息
     */
    private void upUserData() {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", mUserId);
        // Values are trimmed; empty fields are sent as empty strings.
        params.put("nickName", mNickName.getText().toString().trim());
        params.put("contact", mLinkMan.getText().toString().trim());
        params.put("contactPhone", mLinkManPhone.getText().toString().trim());
        params.put("contactAdd", mLinkManAddress.getText().toString().trim());
        VolleyUtils.sendPostRequest(mContext, "https://service.example:1443/v1/user/updateInfo", params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                // On success getData refetches, so the cache and views take the server's stored
                // values rather than the typed ones.
                if (ResultUtil.isSuccess(response)) {
                    getData();
                    Toast.makeText(mContext, ResultUtil.getResultMsg(response), Toast.LENGTH_SHORT).show();
                }
                hideProgressDialog();
            }

            @Override
            public void onFail(String error) {
                hideProgressDialog();
            }
        });
    }

    /**
     * @param b
     * @description 设置按钮状态
     */
    private void setStatus(boolean b) {
        mNickName.setEnabled(b);
        mLinkMan.setEnabled(b);
        mLinkManPhone.setEnabled(b);
        mLinkManAddress.setEnabled(b);
        if (b) {
            mOption.setText(getResources().getString(R.string.personinfo_save));
        } else {
            mOption.setText(getResources().getString(R.string.personinfo_edit));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_PICK:
                // The gallery result is used only when it returned OK with data; the picked bitmap
                // is compressed and saved to a new file whose path is uploaded. Any exception is
                // printed and the upload skipped.
                if (data != null && resultCode == RESULT_OK) {
                    try {
                        Bitmap bitmap = BitmapUtils.compressSize(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()));
                        String path = BitmapUtils.saveBitmapFile(bitmap);
                        upload(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUESTCODE_TAKE:
                // The camera branch checks only that mFile exists, not the result code; mFile is
                // deleted after a successful upload.
                if (mFile.exists()) {
                    Bitmap bitmap = BitmapUtils.compressSize(mFile.getAbsolutePath());
                    // Reads the rotation recorded in the photo file and rotates the compressed
                    // bitmap by that angle before saving it.
                    int readPictureDegree = BitmapUtils.readPictureDegree(mFile.getAbsolutePath());
                    Bitmap bitmap2 = BitmapUtils.rotaingImageView(readPictureDegree, bitmap);
                    String path = BitmapUtils.saveBitmapFile(bitmap2);
                    upload(path);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param imgUrl
     * @description 上传图片
     */
    private void upload(String imgUrl) {
        showProgressDialog("提交中....");
        final File file = new File(imgUrl);
        // A new request queue is created for each upload.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        HashMap<String, String> stringMap = new HashMap<>();
        HashMap<String, File> fileMap = new HashMap<>();
        stringMap.put("id", mUserId);
        // The image is sent under the "avatar" part name, with the user id as a plain field.
        fileMap.put("avatar", file);
        MultipartRequest multipartRequest = new MultipartRequest("https://service.example:1443/v1/user/updatePortrait",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (ResultUtil.isSuccess(response)) {
                            getData();
                            // On success both the camera file and the compressed copy are removed,
                            // and result code 100 is set for a caller that started this activity
                            // for a result.
                            mFile.delete();
                            if (file.exists())
                                file.delete();
                            setResult(100);
                            Toast.makeText(mContext, ResultUtil.getResultMsg(response), Toast.LENGTH_SHORT).show();
                        }
                        // Shows the server message for every response, successful or not.
                        Toast.makeText(mContext, ResultUtil.getResultMsg(response), Toast.LENGTH_SHORT).show();
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }, stringMap, fileMap);
        requestQueue.add(multipartRequest);
    }


    /**
     * @description 选择头像
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before either intent starts.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.takePhotoBtn:
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image into mFile instead of returning a thumbnail
                    // in the result data.
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
                    startActivityForResult(intentFromCapture, REQUESTCODE_TAKE);
                    break;
                case R.id.pickPhotoBtn:
                    // Picks from external image storage; the chosen item's URI arrives as
                    // data.getData() in onActivityResult.
                    Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                    intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intentFromGallery, REQUESTCODE_PICK);
                    break;
            }
        }
    };

}
