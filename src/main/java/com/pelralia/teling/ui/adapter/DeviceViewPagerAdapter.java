/*
 * Builds one ViewPager page per outer device. Each page shows the device's name, its inner-device
 * count, an online or update notice, the sharing owner and mode and power labels. Localised
 * strings are loaded once in the constructor and reused for every page. livePages counts
 * instantiateItem and destroyItem calls. notifyDataSetChanged copies that count into refreshCount,
 * so getItemPosition answers POSITION_NONE for that many pages and the pager rebuilds pages it
 * would otherwise keep. Taps on a page go to the OnDeviceClickListener, which must be set before
 * the user taps.
 */
package com.pelralia.teling.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.model.DeviceCardModel;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.TelingUtils;

import java.util.List;

public class DeviceViewPagerAdapter extends PagerAdapter {

    private List<DeviceCardModel.DatasBean> devices;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Looked up once here so that each page reuses them instead of reading the resources again.
     */
    private String onlineText, offlineText, shareMsgFormat, deviceNumFormat;
    private String refrigerationText, heatText, standbyText, openText, modelText;

    // Number of pages that still have to be rebuilt after notifyDataSetChanged()
    private int refreshCount = 0;
    // Number of pages the pager holds now
    private int livePages = 0;

    public DeviceViewPagerAdapter(List<DeviceCardModel.DatasBean> devices, Context context) {
        this.devices = devices;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        onlineText = this.context.getString(R.string.online);
        offlineText = this.context.getString(R.string.off_line);
        deviceNumFormat = this.context.getString(R.string.device_num1);
        shareMsgFormat = this.context.getString(R.string.share_msg);

        refrigerationText = this.context.getString(R.string.refrigeration);
        heatText = this.context.getString(R.string.heat);
        standbyText = this.context.getString(R.string.standby);
        openText = this.context.getString(R.string.open);
        modelText = this.context.getString(R.string.model);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by their root view, which instantiateItem returns as the key
        // object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Decrements in step with the increment in instantiateItem, so livePages equals the number
        // of pages currently added to the container.
        livePages--;
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent and attached by hand below, because a PagerAdapter must add
        // its own page to the container.
        View convertView = inflater.inflate(R.layout.item_out_device_layout, null);
        ImageView deviceIcon = (ImageView) convertView.findViewById(R.id.out_device_iv);
        TextView deviceName = (TextView) convertView.findViewById(R.id.out_device_name);
        TextView onlineTv = (TextView) convertView.findViewById(R.id.online_tv);
        TextView deviceNum = (TextView) convertView.findViewById(R.id.device_num_tv);
        TextView shareTv = (TextView) convertView.findViewById(R.id.device_share_tv);
        TextView updateTv = (TextView) convertView.findViewById(R.id.update_tv);

        TextView modeTv = (TextView) convertView.findViewById(R.id.mode_tv);
        TextView powerTv = (TextView) convertView.findViewById(R.id.power_tv);

        final DeviceCardModel.DatasBean mContent = this.devices.get(position);
        List<DeviceCardModel.DatasBean.InnerDevicesBean> childs = mContent.getInnerDevices();
        int num = childs.size();

        String name = mContent.getName();
        // A null or empty name falls back to a name looked up from the device model.
        if (TextUtils.isEmpty(name)){
            deviceName.setText(TelingUtils.getDeviceNameByType(context, mContent.getWifiModel().getDeviceType().getDeviceModel()));
        }else {
            deviceName.setText(name);
        }
        // Formats the inner-device count as an int into the device_num1 pattern.
        deviceNum.setText(String.format(deviceNumFormat, num));

        int mode = mContent.getMode();
        int power = mContent.getPower();

        // The update flag is read per MAC from UserPreference. Further down it decides whether the
        // update notice replaces the online label.
        boolean isUpgrade = UserPreference.getInstance().getDeviceUpdate(mContent.getWifiModel().getMac());
        if (mContent.isShare()) {
            shareTv.setVisibility(View.VISIBLE);
            // Only shared devices show this line, with the owner's phone number in the share_msg
            // pattern.
            shareTv.setText(String.format(shareMsgFormat, mContent.getPhone()));
        } else {
            shareTv.setVisibility(View.GONE);
        }
        onlineTv.setText(mContent.getWifiModel().isOnline() ? onlineText : offlineText);

        String deviceModel = mContent.getWifiModel().getDeviceType().getDeviceModel();

        deviceIcon.setImageResource(TelingUtils.getDeviceIcon(deviceModel));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the device again by position at tap time, from whatever list the adapter
                // holds then.
                listener.onDeviceClick(devices.get(position));
            }
        });

        // Mode and power are only decoded while the device is online. Mode 0 shows the
        // refrigeration label and mode 1 the heat label; power 0 shows standby and power 1 shows
        // open. Any other value falls back to the generic model label or N/A. An offline device
        // always shows the model label and N/A.
        if (mContent.getWifiModel().isOnline()){
            switch (mode) {
                case 0:
                    modeTv.setText(refrigerationText);
                    break;
                case 1:
                    modeTv.setText(heatText);
                    break;
                default:
                    modeTv.setText(modelText);
                    break;
            }
            switch (power){
                case 0:
                    powerTv.setText(standbyText);
                    break;
                case 1:
                    powerTv.setText(openText);
                    break;
                default:
                    powerTv.setText("N/A");
                    break;
            }
        }else {
            modeTv.setText(modelText);
            powerTv.setText("N/A");
        }

        // When an update is flagged, the update label takes the place of the online label, so only
        // one of the two is visible.
        updateTv.setVisibility(isUpgrade ? View.VISIBLE : View.GONE);
        onlineTv.setVisibility(isUpgrade ? View.GONE : View.VISIBLE);

        container.addView(convertView);
        livePages++;
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before the super call, because the pager asks getItemPosition for each page it holds
        // during that call. With 3 pages held the next three answers are POSITION_NONE, so every
        // page is rebuilt from the new data, or dropped when the list got shorter.
        refreshCount = livePages;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (refreshCount > 0) {
            refreshCount--;
            return POSITION_NONE;
        }
        // Outside a refresh, this defers to the PagerAdapter default, which keeps existing pages
        // where they are.
        return super.getItemPosition(object);
    }

    /**
     * Receives the outer device whose page was tapped.
     */
    public interface OnDeviceClickListener {
        void onDeviceClick(DeviceCardModel.DatasBean device);
    }

    private OnDeviceClickListener listener;

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

}
