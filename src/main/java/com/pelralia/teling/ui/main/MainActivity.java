/*
 * Hosts three tabs (device, group, mine) in one container and switches between their fragments
 * inside a single transaction. The starting tab comes from the launching intent's "content" extra.
 * Checking that tab's radio button fires onCheckedChanged, which builds the first fragment. MQTT
 * messages delivered over the event bus go to the inherited topic handler. The activity sets the
 * shared DeviceData query flag on pause and clears it on create and destroy. It exits only when
 * back is pressed twice within two seconds.
 */
package com.pelralia.teling.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.pelralia.mqtt.rx.MqttBean;
import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.UpdateChecker;
import com.pelralia.teling.mqtt.CommunicationActivity;
import com.pelralia.teling.ui.fragment.DeviceFragment;
import com.pelralia.teling.ui.fragment.GroupFragment1;
import com.pelralia.teling.ui.fragment.MineFragment;
import com.pelralia.teling.ui.model.DeviceData;
import com.pelralia.teling.ui.model.UserPreference;

import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends CommunicationActivity implements RadioGroup.OnCheckedChangeListener {

    public static final String TAG = "MainActivity";

    /**
     * Time of the last back press that showed the exit toast, in milliseconds since the epoch. It
     * starts at zero, so the first press is always more than 2000 ms later and only warns.
     */
    private long lastBackPressTime = 0L;

    @BindView(R.id.tab_menu_device_rb)
    RadioButton mTabMenuDeviceRb;
    @BindView(R.id.tab_menu_group_rb)
    RadioButton mTabMenuGroupRb;
    @BindView(R.id.tab_menu_mine_rb)
    RadioButton mTabMenuMineRb;

    @BindView(R.id.rd_group)
    RadioGroup mRdGroup;

    @BindView(R.id.fragment_container)
    FrameLayout mFragmentContainer;

    private DeviceFragment deviceFragment;
    private GroupFragment1 groupFragment;
    private MineFragment mineFragment;

    /**
     * Index of the tab to open: 0 device, 1 group, 2 mine. Any other value from the intent checks
     * no button, so no fragment is added.
     */
    private int selectedTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mRdGroup must already be bound when super.onCreate returns. The listener is set before a
        // button is checked below, so that check itself adds or shows the first fragment.
        mRdGroup.setOnCheckedChangeListener(this);
        // Tabs the system restored with the activity are shown again, not added a second time.
        deviceFragment = (DeviceFragment) getSupportFragmentManager().findFragmentByTag("device");
        groupFragment = (GroupFragment1) getSupportFragmentManager().findFragmentByTag("group");
        mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag("mine");
        if(getIntent() != null){
            selectedTab = getIntent().getIntExtra("content",0);
        }
        // This runs after the tag lookups so that onCheckedChanged sees restored fragments and
        // shows them instead of creating new ones.
        switch(selectedTab){
            case 0:
                mTabMenuDeviceRb.setChecked(true);
                break;
            case 1:
                mTabMenuGroupRb.setChecked(true);
                break;
            case 2:
                mTabMenuMineRb.setChecked(true);
                break;
        }
        UserPreference.getInstance().savePoint(0);
        //检查安装包信息
        UpdateChecker.launch(this,"https://update.example/api/app/version");
        // No resume step clears this flag. So it is false from creation until the first pause, and
        // stays true after that until destroy.
        DeviceData.getInstance().setQuery(false);
        // Push delivery is resumed only when the stored preference allows it. Nothing here stops
        // it otherwise.
        if (UserPreference.getInstance().IsPush()){
            JPushInterface.resumePush(this);
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    @Subscribe
    public void onEventMainThread(MqttBean bean) {
        handleTopicMessage(bean.getTopic(),bean.getJson());
    }

    @Override
    public void onMessageReceived(String topic, String deviceid,String interid, String json) {

    }


    /**
     * Adds a hide step for each tab fragment created so far. Null ones are skipped because they
     * were never added.
     */
    public void hideAllFragments(FragmentTransaction transaction){
        if (deviceFragment != null){
            transaction.hide(deviceFragment);
        }
        if (groupFragment != null){
            transaction.hide(groupFragment);
        }
        if (mineFragment != null){
            transaction.hide(mineFragment);
        }
    }


    /**
     * Builds one transaction per tab change. Every known fragment is hidden first. The chosen one
     * is then created and added under its tag on first use, or shown again later, so each tab
     * keeps its state while hidden. An unknown checkedId leaves everything hidden.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments(transaction);
        switch (checkedId){
            case R.id.tab_menu_device_rb:
                if (deviceFragment == null){
                    deviceFragment = new DeviceFragment();
                    transaction.add(R.id.fragment_container,deviceFragment,"device");
                }else{
                    transaction.show(deviceFragment);
                }
                break;
            case R.id.tab_menu_group_rb:
                if (groupFragment == null){
                    groupFragment = new GroupFragment1();
                    transaction.add(R.id.fragment_container,groupFragment,"group");
                }else{
                    transaction.show(groupFragment);
                }
                break;
            case R.id.tab_menu_mine_rb:
                if (mineFragment == null){
                    mineFragment = new MineFragment();
                    transaction.add(R.id.fragment_container,mineFragment,"mine");
                }else{
                    transaction.show(mineFragment);
                }
                break;
        }
        transaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceData.getInstance().setQuery(true);
    }

    @Override
    protected void onDestroy() {
        // Pending API requests are cancelled and fragment references dropped. A recreated activity
        // finds its fragments again by tag in onCreate.
        super.onDestroy();
        ApiClient.cancelAllRequests();
        deviceFragment = null;
        groupFragment = null;
        mineFragment = null;
        UserPreference.getInstance().savePoint(0);
        DeviceData.getInstance().setQuery(false);
    }

    /**
     * Back is consumed in both branches; other keys go to the default handling. Example: with the
     * last toast at 9000 ms, a press at 10000 ms is 1000 ms later, not over 2000, so the activity
     * finishes and ActivityStack is asked to finish all. A press at 12000 ms only shows the toast
     * again and restarts the window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(MainActivity.this,getResources().getString(R.string.exit_msg),Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                ActivityStack.getInstance().finishAll(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
