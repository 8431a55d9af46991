/*
 * Drives the settings screen: each item either opens another screen or runs an action from
 * onClick, and a switch stores the "open_warn" preference the moment it changes. Clearing the
 * cache shows a progress dialog that a delayed handler message closes after two seconds, while a
 * reflective call asks the package manager to free storage. Switching account asks for
 * confirmation, then empties all stored preferences, opens the login screen, calls the
 * application's finishOthersActivity and closes this screen.
 */
package com.zallator.dianshi.activity;

import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.CompoundButton;

import com.kyleduo.switchbutton.SwitchButton;
import com.zallator.dianshi.MyApplication;
import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.manager.SpKeyManager;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.utils.UmengShareUtils;
import com.zallator.dianshi.view.MyDialog;
import com.zallator.dianshi.view.SettingItem;

import java.lang.reflect.Method;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

    private SettingItem mPersonInfo, mAbout, mQuestion, mFeedBack, mShare, mCleanCahe, mChangeAccount;
    private SwitchButton mSwitchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitleView(R.id.setting_title, "设置");
        // initView is called directly here because getData has nothing to load.
        initView();
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView() {
        mPersonInfo = (SettingItem) findViewById(R.id.setting_info);
        mAbout = (SettingItem) findViewById(R.id.setting_about);
        mQuestion = (SettingItem) findViewById(R.id.setting_question);
        mFeedBack = (SettingItem) findViewById(R.id.setting_feedback);
        mShare = (SettingItem) findViewById(R.id.setting_share);
        mCleanCahe = (SettingItem) findViewById(R.id.setting_clean_cache);
        mChangeAccount = (SettingItem) findViewById(R.id.setting_change_account);
        mSwitchButton = (SwitchButton) findViewById(R.id.setting_switch);
        // The switch reads "open_warn" with true as the default, so it shows on when the key was
        // never stored; each change is written straight back.
        mSwitchButton.setChecked(SPUtils.getBoolean(this, "open_warn", true));
        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.putBoolean(SettingActivity.this, "open_warn", isChecked);
            }
        });
        mPersonInfo.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mQuestion.setOnClickListener(this);
        mFeedBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mCleanCahe.setOnClickListener(this);
        mChangeAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.setting_info:
                startActivity(new Intent(mContext, PersonInfoActivity.class));
                break;
            case R.id.setting_about:
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.setting_question:
                Intent intent = new Intent(this, ProtocolActivity.class);
                intent.putExtra("type", ProtocolActivity.TYPE_FAQ);
                startActivity(intent);
                break;
            case R.id.setting_feedback:
                startActivity(new Intent(mContext, FeedBackActivity.class));
                break;
            case R.id.setting_share:
                // Opens the share panel with the launcher icon, a title, body text and the
                // download page link.
                UmengShareUtils.getInstance(SettingActivity.this).oppenShare(R.drawable
                        .ic_launcher, "推荐应用【好看TV】给你",
                        "我正在用好看TVAPP,看电视不再无聊，每天推荐好节目，还有节目兴趣小组，剧透八卦交朋友。", "http://www.example/app/download_tvplus" +
                                ".html");
                break;
            case R.id.setting_clean_cache:
                cleanCache();
                break;
            case R.id.setting_change_account:
                changeAccount();
                break;
        }
        super.onClick(v);
    }

    /**
     * 切换账号
     */
    private void changeAccount() {
        final MyDialog dialog = new MyDialog(this);
        dialog.show();
        dialog.showTwoBtn();
        dialog.setMessage("是否退出当前账号？");
        dialog.OnSure(new MyDialog.DialogSureListener() {

            @Override
            public void OnSureClick(View v) {
                // All preferences are wiped first and IS_FIRST_INTO is written as false
                // afterwards; in the other order, the clear would erase that flag.
                SPUtils.clearSharePre(SettingActivity.this);
                SPUtils.putBoolean(SettingActivity.this, SpKeyManager.IS_FIRST_INTO, false);
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                intent.putExtra("isChangeAcount", true);
                startActivity(intent);
                MyApplication.getApplication().finishOthersActivity();
                finish();
            }
        });
    }

    /**
     * Any message closes the dialog and reports completion; the what value of 1 sent by cleanCache
     * is not checked.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            ToastUtil.showShortToast(SettingActivity.this, "清理完成");
        }
    };

    /**
     * 清除缓存
     */
    private void cleanCache() {
        showProgressDialog("清理中...");
        // The completion toast comes from this 2000 ms timer, not from the storage request, whose
        // observer callback does nothing. The message is queued before the try, so it still
        // arrives when the reflective call throws.
        handler.sendEmptyMessageDelayed(1, 2000);
        try {
            // freeStorageAndNotify is looked up by reflection because it is not part of the public
            // PackageManager API; if the lookup or the invoke fails, the exception is only
            // printed.
            Method method = PackageManager.class.getMethod(
                    "freeStorageAndNotify", long.class,
                    IPackageDataObserver.class);
            // Long.MAX_VALUE asks for more free space than any device has, so every cache is
            // cleared.
            method.invoke(getPackageManager(), Long.MAX_VALUE,
                    new IPackageDataObserver.Stub() {
                        @Override
                        public void onRemoveCompleted(final String packageName, final boolean succeeded) throws RemoteException {
                        }
                    });
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
