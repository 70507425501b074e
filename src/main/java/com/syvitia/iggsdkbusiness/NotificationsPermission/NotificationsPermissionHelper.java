/*
 * Shows the platform request for the post-notifications permission through one lazily created
 * singleton, which owns a single GPCPermissionsController for its whole life. CheckPermission
 * passes two sets of dialog text into the controller's request. The controller calls back to show
 * either the first-ask dialog or the dialog for a user who chose not to be asked again. Each
 * dialog reports the user's button press back through the controller's operation listener. The
 * outcome callbacks only log, and the Activity's permission results are forwarded to the same
 * controller through onRequestPermissionsResult.
 */
package com.syvitia.iggsdkbusiness.NotificationsPermission;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.syvitia.iggsdkbusiness.IGGSDKPlugin;
import com.syvitia.support.sdk.permision.GPCPermissionsController;
import com.syvitia.support.sdk.permision.listener.OnPermissionCustomUIOperationListener;
import com.syvitia.support.sdk.permision.listener.OnRequestPermissionResultListener;
import com.syvitia.support.sdk.permision.listener.OnShowPermissionCustomNotificationUI;

public class NotificationsPermissionHelper {

    String TAG = "NotificationsPermissionHelper";

    /**
     * Created once in the constructor, so it is the same controller that starts the request and
     * later receives the forwarded permission results.
     */
    GPCPermissionsController controller = null;

    private static NotificationsPermissionHelper instance = null;

    /**
     * Creates the instance on first call and returns the same object afterwards. There is no
     * synchronization, so concurrent first calls could each build one. Any exception is rethrown
     * as a bare Exception without its cause or message.
     */
    public static NotificationsPermissionHelper sharedInstance() throws Exception {
        try {
            if (instance == null) {
                instance = new NotificationsPermissionHelper();
            }
            return instance;
        } catch (Exception e) {
            throw new Exception();
        }

    }

    private NotificationsPermissionHelper() {
        controller = new GPCPermissionsController();
    }


    /**
     * Title is shared by both dialogs. The "1" strings (message, positive, negative) feed the
     * first-ask dialog and the "2" strings feed the "don't ask again" dialog.
     */
    public void CheckPermission(String _TitleStr, String _RequestStr1, String _YesStr1, String _NoStr1, String _RequestStr2, String _YesStr2, String _NoStr2) {

            requestPostNotificationsPermission(_TitleStr, _RequestStr1, _YesStr1, _NoStr1, _RequestStr2, _YesStr2, _NoStr2);

    }

    //弹窗提示
    private void showDialog(String title,
                            String content,
                            String PositiveText,
                            String NegativeText,
                            final OnPermissionCustomUIOperationListener listener) {
        try {

            // Built on whatever activity the plugin currently reports. setCancelable(false) means
            // back or an outside tap cannot dismiss it, so the only way out is one of the two
            // buttons, and each button resolves the controller's listener. If building or showing
            // throws, the error is only logged and the listener gets no click at all.
            new AlertDialog.Builder(IGGSDKPlugin.GetActivity()).
                    setTitle(title).
                    setMessage(content)
                    .setPositiveButton(PositiveText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            listener.onPositiveClick();
                            Log.d(TAG, "PositiveButton");
                        }
                    }).setNegativeButton(NegativeText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            listener.onNegativeClick();
                            Log.d(TAG, "NegativeButton");
                        }
                    }).setCancelable(false).show();


        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    //请求通知权限
    private void requestPostNotificationsPermission(String _TitleStr,
                                                    String _RequestStr1,
                                                    String _YesStr1,
                                                    String _NoStr1,
                                                    String _RequestStr2,
                                                    String _YesStr2,
                                                    String _NoStr2) {

            // Each of the four outcome callbacks only writes a log line. Nothing is sent back to
            // the caller of CheckPermission, so the result has to be observed some other way.
            controller.requestPostNotificationsPermission(IGGSDKPlugin.GetActivity(),
                    new OnRequestPermissionResultListener() {
                        @Override
                        public void onPermissionGranted() {
                            Log.d(TAG, "用户已授权权限");
                        }

                        @Override
                        public void onPermissionDenied() {
                            Log.d(TAG, "用户已拒绝权限");
                        }

                        @Override
                        public void onPermissionDeniedAndNoAsked() {
                            Log.d(TAG, "用户已拒绝授权，且不再询问");
                        }

                        @Override
                        public void onGotoPermissionSettingPage() {
                            Log.d(TAG, "用户前往设置页面");
                        }
                    }, new OnShowPermissionCustomNotificationUI() {
                        @Override
                        public void showRequestNotificationUI(OnPermissionCustomUIOperationListener operationListener) {
                            Log.d(TAG, "showRequestNotificationUI");
                            // Fills the first-ask dialog with the title plus the first
                            // message/button strings, and passes the controller's listener through
                            // so a button press continues the controller's flow.
                            showDialog(_TitleStr, _RequestStr1, _YesStr1, _NoStr1, operationListener);
                        }

                        @Override
                        public void showNoAskedNotificationUI(OnPermissionCustomUIOperationListener operationListener) {
                            Log.d(TAG, "showNoAskedNotificationUI");
                            // Fills the "don't ask again" dialog with the second message/button
                            // strings. Only the title is shared with the first-ask dialog.
                            showDialog(_TitleStr, _RequestStr2, _YesStr2, _NoStr2, operationListener);
                        }
                    });

    }

    /**
     * Hands the platform's permission result, along with the current activity, to the controller
     * that issued the request, so it can choose which of the outcome callbacks above to call.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

            if (controller != null) {
                controller.handlePermissionResult(IGGSDKPlugin.GetActivity(), requestCode, permissions, grantResults);
            }

    }

}
