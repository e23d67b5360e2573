/*
 * Shows the about screen with its title and installed version name, and rows that go back, check
 * the server for a newer version, open a product page in WebViewActivity, or open the dialer with
 * the support number. A version check sends one request through ApiClient. The reply is parsed as
 * JSON, and its "version" is compared with the installed version name by isUpdateAvailable, which
 * leads either to UpdateChecker or to a toast. onDestroy asks ApiClient to cancel requests for
 * this activity, the same object passed when the check was sent.
 */
package com.pelralia.teling.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.UpdateChecker;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.command.MainMenuView;
import com.pelralia.teling.utils.SystemInfo;
import com.pelralia.teling.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class AboutTelingActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.app_name_tv)
    TextView mAppNameTv;
    @BindView(R.id.version_tv)
    TextView mVersionTv;
    @BindView(R.id.check_update_mv)
    MainMenuView mVersionMv;


    /**
     * The views are used right after super.onCreate, so this relies on BaseActivity inflating
     * getLayoutId() and binding the views inside its own onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText(R.string.about_teling);
        mVersionMv.setListContent(SystemInfo.getAppVersionName(this));
    }

    /**
     * One handler serves all four clickable ids, so an id added to the annotation needs its own
     * case here or its click does nothing.
     */
    @OnClick({R.id.back_iv, R.id.check_update_mv, R.id.teLing_mv, R.id.phone_mv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.check_update_mv:
                checkForUpdate();
                break;
            case R.id.teLing_mv:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.EXTRA_URL_KEY, "https://www.brand-site.example/products/hvac.html");
                intent.putExtra(WebViewActivity.EXTRA_TITLE_KEY, getString(R.string.houseofhello));
                startActivity(intent);
                break;
            case R.id.phone_mv:
                // ACTION_DIAL only fills the number into the dialer and the user still places the
                // call, so no call permission is involved.
                Intent phoneIntent=new Intent(Intent.ACTION_DIAL);
                Uri data=Uri.parse("tel:"+getString(R.string.phone_line_number));
                phoneIntent.setData(data);
                startActivity(phoneIntent);
                break;


        }
    }

    private void checkForUpdate() {

        HashMap<String, String> params = new HashMap<String, String>();
        String url="https://app-server.example/hvac/api/app/version";

        ApiClient.sendRequestWithParams(this, this, 0, url, params, 0, new ResponseCallback() {
            @Override
            public void onResponse(String result, int status) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply missing "success" or "version" makes getBoolean or getString throw
                    // JSONException, and so does a body that is not JSON; the catch below turns
                    // either into the network error toast.
                    if (jsonObject.getBoolean("success")) {
                        String currentVersions = SystemInfo.getAppVersionName(AboutTelingActivity.this);
                        String newVersion = jsonObject.getString("version");
                        // An empty version or the text "null" is treated as already up to date
                        // rather than as an error.
                        if (!TextUtils.isEmpty(newVersion) && !newVersion.equals("null") ) {
                            if (isUpdateAvailable(currentVersions,newVersion)) {
                                UpdateChecker.launch(AboutTelingActivity.this,url);
                            } else {
                                ToastUtils.showToast(AboutTelingActivity.this, R.string.is_new_version);
                            }
                        } else {
                            ToastUtils.showToast(AboutTelingActivity.this, R.string.is_new_version);
                        }
                    } else {
                        ToastUtils.showNetError(AboutTelingActivity.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtils.showNetError(AboutTelingActivity.this);
                }

            }

            @Override
            public void onFailure(String errorMsg, int status) {
                // Every transport failure shows the timeout toast, whatever errorMsg says.
                ToastUtils.showNetTimeout(AboutTelingActivity.this);
            }
        }, true, true);

    }


    // Compares two "major.minor.patch" versions; unparsable input counts as no update.
    public boolean isUpdateAvailable(String currentVersion, String latestVersion) {
        // Parts are compared from most to least significant and the method stops at the first
        // difference. For current "1.2.3" against latest "1.3.0", the majors tie at 1, then 2 < 3
        // returns true and patch is never read; equal versions fall through to false.
        try {
        
            String[] currentParts = currentVersion.split("\\.");
            String[] latestParts = latestVersion.split("\\.");

            int currentMajor = Integer.parseInt(currentParts[0]);
            int currentMinor = Integer.parseInt(currentParts[1]);
            int currentPatch = Integer.parseInt(currentParts[2]);

            int latestMajor = Integer.parseInt(latestParts[0]);
            int latestMinor = Integer.parseInt(latestParts[1]);
            int latestPatch = Integer.parseInt(latestParts[2]);

            if (currentMajor > latestMajor) return false;
            if (currentMajor < latestMajor) return true;

            if (currentMinor > latestMinor) return false;
            if (currentMinor < latestMinor) return true;

            if (currentPatch > latestPatch) return false;
            if (currentPatch < latestPatch) return true;

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiClient.cancelRequests(this);
    }

    /**
     * The layout must contain every id that AboutTelingActivity_ViewBinding requires, because a
     * missing one makes binding throw.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_about_teling;
    }

}
