/*
 * Shows the status of the app's permissions and opens ad settings. onCreate builds the layout
 * through a view holder and hides the read-phone row on API 29 and up. Every resume rechecks
 * read-phone (below API 29 only), fine location and storage permissions and sets each row's status
 * text. Clicks on the location, read-phone and storage rows all end in the same
 * PermissionHandlerHelper.release call with the clicked view's context.
 */
package com.ralrazo.UI.setting;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.auto_view_holder.SettingActivityPrivacyViewHolder;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.permission.PermissionHandlerHelper;
import com.nd.rj.common.util.ComfunHelp;

public class UISettingPrivacyActivity extends UIBaseAty implements SettingActivityPrivacyViewHolder.OnViewsClickListener {

    public SettingActivityPrivacyViewHolder viewHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewHolder = new SettingActivityPrivacyViewHolder();
        setContentView(viewHolder.createView(this));

        updateLocationVisibility();
    }

    public final void updateLocationVisibility() {
        // On API 29 and up the read-phone row is hidden.
        if (ComfunHelp.isApiAtLeast29()) {
            viewHolder.layoutReadPhone.setVisibility(View.GONE);
        } else {
            viewHolder.layoutReadPhone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick_layoutLocation(View v) {
        // Shares the read-phone handler, as does the storage row below.
        onClick_layoutReadPhone(v);
    }

    @Override
    public void onClick_layoutReadPhone(View v) {
        PermissionHandlerHelper.release(v.getContext());
    }

    @Override
    public void onClick_layoutStorage(View v) {
        onClick_layoutReadPhone(v);
    }

    @Override
    public void onClick_layoutAdSetting(View v) {
        Analytics.submitEvent(this, 163096);
        Intent intent = new Intent(this, UISettingAdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick_btn_back(View v) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so a permission granted or revoked elsewhere shows correctly
        // when the user returns.
        updatePermissionStatus();
    }

    public final void updatePermissionStatus() {
        // Matches updateLocationVisibility: on API 29 and up the read-phone row is hidden, so its
        // text is set only below that level.
        if (!ComfunHelp.isApiAtLeast29()) {
            final boolean hasReadPhonePermission = PermissionProcessor.hasPermissionsForActivity(this, Manifest.permission.READ_PHONE_STATE);
            viewHolder.tvReadPhoneState.setText(getPermissionStatusText(hasReadPhonePermission));
        }

        final boolean hasLocationPermission = PermissionProcessor.hasPermissionsForActivity(this, Manifest.permission.ACCESS_FINE_LOCATION);
        viewHolder.tvLocationState.setText(getPermissionStatusText(hasLocationPermission));

        final boolean hasStoragePermission = PermissionProcessor.hasPermissionsForActivity(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewHolder.tvStorageState.setText(getPermissionStatusText(hasStoragePermission));
    }

    /**
     * Used for all three permissions: true gives the allowed string resource id and false the
     * to-settings one, which setText(int) then resolves.
     */
    public final int getPermissionStatusText(boolean hasReadPhonePermission) {
        return hasReadPhonePermission ? R.string.more_permission_allowed : R.string.more_to_setting_permission;
    }
}
