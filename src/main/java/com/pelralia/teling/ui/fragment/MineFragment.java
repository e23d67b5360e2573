package com.pelralia.teling.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.base.BaseFragment;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.ui.setting.AboutTelingActivity;
import com.pelralia.teling.ui.setting.FeedBackActivity;
import com.pelralia.teling.ui.setting.LocaleHelper;
import com.pelralia.teling.ui.setting.MessageCenterActivity;
import com.pelralia.teling.ui.setting.ShareManageActivity;
import com.pelralia.teling.ui.setting.SystemSettingActivity;
import com.pelralia.teling.ui.setting.TransferVerifyActivity;
import com.pelralia.teling.ui.setting.UserProfileActivity;
import com.pelralia.teling.ui.setting.WebViewActivity;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.ImageLoader;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;

public class MineFragment extends BaseFragment {

    @BindView(R.id.head_iv)
    ImageView mHeadIv;
    @BindView(R.id.name_tv)
    TextView mNameTv;
    @BindView(R.id.message_num)
    TextView mMessageNumTv;

    // 消息数量
    private int unReadNum = 0;

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            unReadNum = UserPreference.getInstance().getUnReadNum();
            switch (action) {
                case "update_message":
                case "notify_message_update":
                    if (mMessageNumTv != null) {
                        mMessageNumTv.setVisibility(unReadNum <= 0 ? View.INVISIBLE : View.VISIBLE);
                        String num = unReadNum <= 99 ? String.valueOf(unReadNum) : "99+";
                        mMessageNumTv.setText(num);
                    }
                    break;
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_message");
        filter.addAction("notify_message_update");
        LocalBroadcastManager.getInstance(activity).registerReceiver(messageReceiver, filter);
        unReadNum = UserPreference.getInstance().getUnReadNum();
        mMessageNumTv.setVisibility(unReadNum <= 0 ? View.INVISIBLE : View.VISIBLE);
        String num = unReadNum <= 99 ? String.valueOf(unReadNum) : "99+";
        mMessageNumTv.setText(num);
    }

    @Override
    public void onResume() {
        super.onResume();
        String username = UserPreference.getInstance().getUsername();
        String image = UserPreference.getInstance().getImage();
        String nickname = UserPreference.getInstance().getNickName();
        if (!TextUtils.isEmpty(nickname)) {
            mNameTv.setText(nickname);
        } else {
            mNameTv.setText(username);
        }
        if(!TextUtils.isEmpty(image)){
            ImageLoader.loadImageWithOptions(activity, TelingUtils.getFileUrl(image), mHeadIv, 0, 0, null, 1, R.drawable.edit_head);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @OnClick({R.id.head_iv, R.id.setting_iv, R.id.message_center_tv, R.id.share_manage_tv,
            R.id.permission_tv, R.id.feedback_tv, R.id.question_tv,R.id.about_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.head_iv:
                Intent intent = new Intent(activity,UserProfileActivity.class);
                startActivityForResult(intent,1);
                break;
            case R.id.setting_iv:
                ActivityNavigator.startActivity(activity, SystemSettingActivity.class);
                break;
            case R.id.message_center_tv:
                ActivityNavigator.startActivity(activity, MessageCenterActivity.class);
                break;
            case R.id.share_manage_tv:
                ActivityNavigator.startActivity(activity, ShareManageActivity.class);
                break;
            case R.id.permission_tv:
                boolean isDeviceOp = UserPreference.getInstance().getDevice();
                if (isDeviceOp)
                    ActivityNavigator.startActivity(activity, TransferVerifyActivity.class);
                else
                    ToastUtils.showToast(activity, getString(R.string.no_permission_device));
                break;
            case R.id.feedback_tv:
                ActivityNavigator.startActivity(activity, FeedBackActivity.class);
                break;
            case R.id.about_tv:
                ActivityNavigator.startActivity(activity, AboutTelingActivity.class);
                break;
            case R.id.question_tv:
                String url = getQuestionUrl();
                Intent webIntent = new Intent(activity, WebViewActivity.class);
                webIntent.putExtra(WebViewActivity.EXTRA_URL_KEY, url);
                webIntent.putExtra(WebViewActivity.EXTRA_TITLE_KEY, activity.getString(R.string.command_question));
                startActivity(webIntent);
                break;
        }
    }

    private String getQuestionUrl() {
        String url;
        String currentLang = LocaleHelper.getCurrentLanguage();
        String lang = UserPreference.getInstance().getLanguage();
        UserPreference.getInstance().saveLocalLanguage(LocaleHelper.getCurrentLanguage());
        if (!TextUtils.isEmpty(lang)) {
            if (currentLang.endsWith("CN") || currentLang.startsWith("zh")) {
                if ("Chinese".equals(lang)) {
                    url = "https://app-server.example/web/problem/cn";
                } else {
                    url = "https://app-server.example/web/problem/en";
                }
            } else if (currentLang.endsWith("US") || currentLang.startsWith("en")) {
                if ("English".equals(lang)) {
                    url = "https://app-server.example/web/problem/en";
                } else {
                    url = "https://app-server.example/web/problem/cn";
                }
            } else {
                url = "https://app-server.example/web/problem/cn";
            }
        } else {
            if (currentLang.endsWith("CN") || currentLang.startsWith("zh")) {
                url = "https://app-server.example/web/problem/cn";
            } else {
                url = "https://app-server.example/web/problem/en";
            }
        }
        return url;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activity != null) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(messageReceiver);
    }
}
