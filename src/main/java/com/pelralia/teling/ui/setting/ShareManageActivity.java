/*
 * Shows two tabs, share and receive, each a fragment in a ViewPager linked to a TabLayout. The
 * right icon is visible only on the first page. When tapped, it opens ChooseInterDeviceActivity
 * only if UserPreference reports a device. A "type" extra of 1 opens the screen on the second
 * page.
 */
package com.pelralia.teling.ui.setting;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.adapter.TabAdapter;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.fragment.ReceiveFragment;
import com.pelralia.teling.ui.fragment.ShareFragment;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareManageActivity extends BaseActivity {


    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.right_icon_iv)
    ImageView mRightIconIv;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager_layout)
    ViewPager mViewPagerLayout;

    /**
     * These must be bound before initTabs reads them as tab titles.
     */
    @BindString(R.string.share)
    String mShareString;
    @BindString(R.string.receive)
    String mReceiveString;

    /**
     * The adapter and both fragments are created once in initTabs and kept for the activity's
     * life.
     */
    private TabAdapter tabAdapter;
    private ShareFragment shareFragment;
    private ReceiveFragment receiveFragment;

    private List<String> titles = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTabs();


    }

    private void initTabs() {
        shareFragment = new ShareFragment();
        receiveFragment = new ReceiveFragment();
        // Order matters: title i labels fragment i, so both lists are filled share first, receive
        // second.
        titles.add(mShareString);
        titles.add(mReceiveString);
        ArrayList<Fragment> arrayList = new ArrayList<>();
        arrayList.add(shareFragment);
        arrayList.add(receiveFragment);
        tabAdapter = new TabAdapter(getSupportFragmentManager(), arrayList, titles);
        mViewPagerLayout.setAdapter(tabAdapter);
        mViewPagerLayout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 (share) shows the right icon; any other page hides it.
                if (position == 0) {
                    mRightIconIv.setVisibility(View.VISIBLE);
                } else {
                    mRightIconIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
        mTabLayout.setupWithViewPager(mViewPagerLayout);
        mTitleTv.setText(R.string.share_manage);
        // ViewPager does not call onPageSelected for the initial page, so the icon's first state
        // is set here.
        mRightIconIv.setVisibility(View.VISIBLE);
        if(getIntent()!=null){
            // A missing extra defaults to -1, which keeps page 0; only 1 switches pages. Example:
            // type 1 moves to page 1, the listener runs onPageSelected(1) and the icon is hidden.
            int state = getIntent().getIntExtra("type",-1);
            if(state == 1){
                mViewPagerLayout.setCurrentItem(1);
            }
        }

    }


    @OnClick({R.id.back_iv,R.id.right_icon_iv})
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.back_iv:
                this.finish();
                break;
            case R.id.right_icon_iv:
                // Without a device from UserPreference, the icon shows no_permission_device
                // instead of navigating. With one, it passes a "type" extra of 1000.
                if(UserPreference.getInstance().getDevice()){
                    ActivityNavigator.startActivityWithExtra(ShareManageActivity.this, ChooseInterDeviceActivity.class, "type", 1000);
                }else {
                    ToastUtils.showToast(this,getString(R.string.no_permission_device));
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_manage;
    }
}
