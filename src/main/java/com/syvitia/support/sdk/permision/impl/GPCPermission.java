/*
 * Shared base for the permission helpers: it issues runtime permission requests, sorts the
 * system's answers into granted, denied and no-longer-asked, and dispatches them to three abstract
 * outcome methods that subclasses implement. requestPermission remembers the request code. The
 * host Activity must pass its onRequestPermissionsResult arguments to handlePermissionResult,
 * which ignores results carrying any other code. The UI configuration and the result listener are
 * set separately and read by subclasses. showDialog renders the built-in prompt, and
 * gotoAppPermissionSettingPage opens the system app-details screen.
 */
package com.syvitia.support.sdk.permision.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syvitia.support.sdk.i18n.I18NHelper;
import com.syvitia.support.sdk.i18n.I18NItem;
import com.syvitia.support.sdk.permision.listener.OnPermissionDialogClickListener;
import com.syvitia.support.sdk.permision.listener.OnRequestPermissionResultHandleListener;
import com.syvitia.support.sdk.permision.ui.GPCPermissionDialogInfo;
import com.syvitia.support.sdk.permision.ui.GPCPermissionUIConfiguration;
import com.syvitia.support.util.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class GPCPermission {
    private static final String TAG = "GPCPermission";

    protected OnRequestPermissionResultHandleListener listener;
    /**
     * Holds -1 until the first requestPermission call; after that, only results carrying the most
     * recently requested code are handled.
     */
    protected int requestCode = -1;
    protected GPCPermissionUIConfiguration configuration;

    protected abstract void permissionGranted(@NonNull Activity activity, int requestCode, List<String> permission);
    protected abstract void permissionDenied(@NonNull Activity activity, int requestCode, List<String> permission);
    protected abstract void permissionNoAsked(@NonNull Activity activity, int requestCode, List<String> permission);
    
    /**
     * 设置相关权限的UI样式配置信息
     * @param configuration 配置信息
     */
    public void setUIConfiguration(GPCPermissionUIConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * 设置相关权限请求结果回调监听器
     * @param listener 回调监听器
     */
    public void setRequestPermissionResultHandleListener(OnRequestPermissionResultHandleListener listener) {
        this.listener = listener;
    }

    /**
     * 请求权限结果处理
     */
    public void handlePermissionResult(@NonNull Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (this.requestCode != requestCode)
            return;

        // Null or empty arrays produce no outcome callback at all.
        if (permissions != null && permissions.length != 0 && grantResults != null && grantResults.length != 0) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> noAsked = new ArrayList<>();

            for (int i = 0; i < grantResults.length; i++) {
                String p_str = permissions[i];

                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    granted.add(p_str);
                else {
                    // A refused permission for which the system would not show a rationale is
                    // classed as no-longer-asked; otherwise it is a plain denial.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p_str))
                        noAsked.add(p_str);
                    else
                        denied.add(p_str);
                }
            }

            // Precedence is all granted, then any no-ask entry, then denial. For example, results
            // [GRANTED, DENIED] where the second has no rationale pass noAsked=[second] to
            // permissionNoAsked, and the granted entry is not reported.
            if (granted.size() == permissions.length)
                permissionGranted(activity, requestCode, Arrays.asList(permissions));
            else {
                if (!noAsked.isEmpty())
                    permissionNoAsked(activity, requestCode, noAsked);
                else
                    permissionDenied(activity, requestCode, denied);
            }
        }
    }

    /**
     * 在Activity中请求权限
     * @param activity Activity
     * @param requestCode 请求权限码
     * @param permission 权限列表
     */
    public void requestPermission(Activity activity, int requestCode, String... permission) {
        // A null or empty list returns without updating requestCode or calling the system.
        if (permission == null || permission.length == 0)
            return;

        // Recorded before the system call so handlePermissionResult can match the later result to
        // this request.
        this.requestCode = requestCode;
        ActivityCompat.requestPermissions(activity, permission, requestCode);
    }

    /**
     * 校验权限是否已经授权
     * @param context context/activity
     * @param permisson 权限列表
     * @return true 已授权/false 未授权
     */
    protected boolean hasPermission(Context context, @Nullable String... permisson) {
        // Null counts as not granted, while an empty array passes the loop and counts as granted.
        if (permisson == null)
            return false;

        // Returns false at the first denied entry, so every listed permission must be held.
        for (String p_str : permisson)
            if (ContextCompat.checkSelfPermission(context, p_str) == PackageManager.PERMISSION_DENIED)
                return false;

        return true;
    }

    /**
     * 跳转到系统设置页面
     * @param context context/activity
     */
    protected void gotoAppPermissionSettingPage( final Context context) {
        try {
            // The manufacturer is only logged; every device goes to the standard app-details page.
            String p_manufacturer = Build.MANUFACTURER;
            String p_pkgname = context.getPackageName();

            Log.i(TAG, "gotoAppPermissionSettingPage --- manufacturer : " + p_manufacturer);

            gotoDefaultAppPermissionSettingPage(context, p_pkgname);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 打开默认权限管理界面
     * @param context context/activity
     * @param pkgname app的pkg name
     */
    protected void gotoDefaultAppPermissionSettingPage(Context context, String pkgname) {
        // Standard app-details settings action, with the package URI selecting this app's page. A
        // failure to start it is logged, not thrown.
        Intent p_intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri p_uri = Uri.fromParts("package", pkgname, null);
        p_intent.setData(p_uri);

        try {
            context.startActivity(p_intent);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 提示弹窗
     */
    protected void showDialog(@NonNull Activity activity, GPCPermissionDialogInfo dialogInfo, final OnPermissionDialogClickListener listener) {
        // Without dialog info nothing is shown and neither callback runs, so the caller's flow
        // stops here.
        if (dialogInfo == null)
            return;

        // Null texts become empty strings so the views never receive null.
        String p_title = dialogInfo.getTitle() == null ? "" : dialogInfo.getTitle();
        String p_message = dialogInfo.getMessage() == null ? "" : dialogInfo.getMessage();
        String p_cancel = dialogInfo.getNegativeBtnText() == null ? "" : dialogInfo.getNegativeBtnText();
        String p_confirm = dialogInfo.getPositiveBtnText() == null ? "" : dialogInfo.getPositiveBtnText();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_alert_view, null);

        TextView titleTxt = view.findViewById(R.id.tv_title);
        TextView contentTxt = view.findViewById(R.id.tv_content);
        TextView confirmTxt = view.findViewById(R.id.tv_positive);
        TextView cancelTxt = view.findViewById(R.id.tv_negative);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelTxt.setBackground(activity.getDrawable(R.drawable.ops_a_bg_ripple_gray_bg_white));
            confirmTxt.setBackground(activity.getDrawable(R.drawable.ops_a_bg_ripple_gray_bg_white));
        }

        titleTxt.setText(p_title);
        contentTxt.setText(p_message);
        cancelTxt.setText(p_cancel);
        confirmTxt.setText(p_confirm);

        builder.setView(view);
        AlertDialog dialog = builder.create();
        // Each button dismisses the dialog before invoking its listener method.
        cancelTxt.setOnClickListener(v -> {
            dialog.dismiss();
            listener.negativeButtonClick(dialog);
        });
        confirmTxt.setOnClickListener(v -> {
            dialog.dismiss();
            listener.positiveButtonClick(dialog);
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The current I18N item decides the direction: a locale equal to I18NItem.ARB's gives
            // right-to-left layout and text, and any other gives left-to-right. This is applied to
            // the created window before show().
            if( I18NHelper.getCurrentI18NItem().getLocale().equals(I18NItem.ARB.getLocale())) {
                dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            }
            else {
                dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
        // Touches outside the dialog do not dismiss it, which keeps the user on the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
