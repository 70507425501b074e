/*
 * Holds the permission-dialog settings for media and notification requests: a UI mode, optional
 * custom-UI listeners, four dialog texts and a flag for the no-asked notification UI. Instances
 * come only from the nested Builder, since the constructor is private. The Builder collects
 * optional values through chained calls, and build() copies them over, filling any dialog left
 * null with localized default text. After build, the public setters can still replace each dialog,
 * and the getters hand out whatever is stored.
 */
package com.syvitia.support.sdk.permision.ui;

import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.i18n.I18NHelper;
import com.syvitia.support.sdk.permision.listener.OnShowPermissionCustomMediaUI;
import com.syvitia.support.sdk.permision.listener.OnShowPermissionCustomNotificationUI;
import com.syvitia.support.sdk.utils.common.PackageHelper;

public class GPCPermissionUIConfiguration {
    private GPCPermissionUIMode permissionUIMode;
    private OnShowPermissionCustomMediaUI permissionCustomMediaUI;
    private OnShowPermissionCustomNotificationUI permissionCustomNotificationUI;

    /**
     * These are texts for the first request prompt and for the prompt shown in the no-asked state.
     * build() never leaves them null, but the setters below store any value passed, null included.
     */
    private GPCPermissionDialogInfo mediaRequestDialog;
    private GPCPermissionDialogInfo mediaNoAskedDialog;
    private GPCPermissionDialogInfo notificationRequestDialog;
    private GPCPermissionDialogInfo notificationNoAskedDialog;

    /**
     * This defaults to true here and in the Builder, so a configuration reports the no-asked
     * notification UI as enabled unless the Builder's flag is turned off.
     */
    private boolean noAskedNotificationUIEnable = true;

    /**
     * This compares by identity against DEFAULT. A Builder given UIMode(null) yields a null mode,
     * so this returns false, as it does for any other mode.
     */
    public boolean isDefaultUI()
    {
        return permissionUIMode==GPCPermissionUIMode.DEFAULT;
    }

    /**
     * The setters overwrite the values chosen in build() directly, so a dialog replaced here gets
     * no default text filled in.
     */
    public void setMediaRequestDialog(GPCPermissionDialogInfo mediaRequestDialog) {
        this.mediaRequestDialog = mediaRequestDialog;
    }

    public void setMediaNoAskedDialog(GPCPermissionDialogInfo mediaNoAskedDialog) {
        this.mediaNoAskedDialog = mediaNoAskedDialog;
    }

    public void setNotificationRequestDialog(GPCPermissionDialogInfo notificationRequestDialog) {
        this.notificationRequestDialog = notificationRequestDialog;
    }

    public void setNotificationNoAskedDialog(GPCPermissionDialogInfo notificationNoAskedDialog) {
        this.notificationNoAskedDialog = notificationNoAskedDialog;
    }

    /**
     * The constructor is private so that configurations are made only through Builder.build(),
     * which assigns every field.
     */
    private GPCPermissionUIConfiguration(){

    }

    public void setPermissionUIMode(GPCPermissionUIMode permissionUIMode) {
        this.permissionUIMode = permissionUIMode;
    }

    public GPCPermissionUIMode getPermissionUIMode() {
        return permissionUIMode;
    }

    public OnShowPermissionCustomNotificationUI getPermissionCustomNotificationUI() {
        return permissionCustomNotificationUI;
    }

    public OnShowPermissionCustomMediaUI getPermissionCustomMediaUI() {
        return permissionCustomMediaUI;
    }

    public GPCPermissionDialogInfo getMediaRequestDialog() {
        return mediaRequestDialog;
    }

    public GPCPermissionDialogInfo getMediaNoAskedDialog() {
        return mediaNoAskedDialog;
    }

    public GPCPermissionDialogInfo getNotificationRequestDialog() {
        return notificationRequestDialog;
    }

    public GPCPermissionDialogInfo getNotificationNoAskedDialog() {
        return notificationNoAskedDialog;
    }

    public boolean isNoAskedNotificationUIEnable() {
        return noAskedNotificationUIEnable;
    }

    /**
     * Collects settings through chained calls that each return this builder. Fields start as null
     * except the mode, which starts at DEFAULT, and the flag, which starts at true.
     */
    public static class Builder{
        private GPCPermissionUIMode uiMode=GPCPermissionUIMode.DEFAULT;
        private OnShowPermissionCustomMediaUI permissionCustomMediaUI;
        private OnShowPermissionCustomNotificationUI permissionCustomNotificationUI;

        private GPCPermissionDialogInfo mediaRequestDialog;
        private GPCPermissionDialogInfo mediaNoAskedDialog;
        private GPCPermissionDialogInfo notificationRequestDialog;
        private GPCPermissionDialogInfo notificationNoAskedDialog;

        private boolean noAskedNotificationUIEnable = true;

        public Builder(){

        }

        public Builder mediaRequestInfo(GPCPermissionDialogInfo dialogInfo){
            this.mediaRequestDialog =dialogInfo;
            return this;
        }

        public Builder mediaNoAskedInfo(GPCPermissionDialogInfo dialogInfo){
            this.mediaNoAskedDialog =dialogInfo;
            return this;
        }
        public Builder notificationRequestInfo(GPCPermissionDialogInfo dialogInfo){
            this.notificationRequestDialog =dialogInfo;
            return this;
        }
        public Builder notificationNoAskedInfo(GPCPermissionDialogInfo dialogInfo){
            this.notificationNoAskedDialog =dialogInfo;
            return this;
        }

        public Builder UIMode(GPCPermissionUIMode uiMode){
            this.uiMode=uiMode;
            return this;
        }

        public Builder  noAskedNotificationUIEnable(boolean noAskedNotificationUIEnable){
            this.noAskedNotificationUIEnable=noAskedNotificationUIEnable;
            return this;
        }

        public Builder onShowCustomMediaUI(OnShowPermissionCustomMediaUI listener){
            this.permissionCustomMediaUI=listener;
            return this;
        }

        public Builder onShowCustomNotificationUI(OnShowPermissionCustomNotificationUI listener){
            this.permissionCustomNotificationUI=listener;
            return this;
        }

        /**
         * Each call builds a new configuration from the builder's current state. Default dialogs
         * are written back into the builder's own fields, so a second build() reuses the same
         * dialog objects rather than creating new ones.
         */
        public GPCPermissionUIConfiguration build(){

            GPCPermissionUIConfiguration configuration=new GPCPermissionUIConfiguration();
            // Default texts come from I18NHelper keys. The title key is used as a format string
            // for the app name, which is read through IGGSDKSupport.sharedInstance(), so this path
            // calls into that instance whenever a default is needed.
            if(mediaRequestDialog==null){
                mediaRequestDialog=new GPCPermissionDialogInfo.Builder()
                        .title(String.format(I18NHelper.getString("ops_a_request_permissions_dialog_title"), PackageHelper.getAppName(IGGSDKSupport.sharedInstance().getApplication())))
                        .message(I18NHelper.getString("ops_a_request_permissions_dialog_message"))
                        .negativeBtnText(I18NHelper.getString("ops_a_request_permissions_dialog_cancel"))
                        .positiveBtnText(I18NHelper.getString("ops_a_request_permissions_dialog_ok"))
                        .build();
            }

            // The no-asked default formats the app name into both the title and the message. It
            // uses the know and go-setting button keys instead of cancel and ok.
            if(mediaNoAskedDialog==null){
                mediaNoAskedDialog =new GPCPermissionDialogInfo.Builder()
                        .title(String.format(I18NHelper.getString("ops_a_request_permissions_tip_dialog_title"), PackageHelper.getAppName(IGGSDKSupport.sharedInstance().getApplication())))
                        .message(String.format(I18NHelper.getString("ops_a_request_permissions_tip_dialog_message"), PackageHelper.getAppName(IGGSDKSupport.sharedInstance().getApplication())))
                        .negativeBtnText(I18NHelper.getString("ops_a_request_permissions_tip_dialog_know"))
                        .positiveBtnText(I18NHelper.getString("ops_a_request_permissions_tip_dialog_go_setting"))
                        .build();
            }
            // Notification defaults put a fixed new-title string in the title slot. The app-name
            // title moves into the message as its first line, joined to the body by a newline: a
            // title text T and body B give the message T\nB.
            if(notificationRequestDialog==null)
            {

                String title=String.format(I18NHelper.getString("ops_a_request_notification_permissions_dialog_title"), PackageHelper.getAppName(IGGSDKSupport.sharedInstance().getApplication()));
                String message=String.format(I18NHelper.getString("ops_a_request_notification_permissions_dialog_message"));
                notificationRequestDialog=new GPCPermissionDialogInfo.Builder()
                        .title(I18NHelper.getString("ops_a_request_notification_permissions_dialog_new_title"))
                        .message(title+"\n"+message)
                        .negativeBtnText(I18NHelper.getString("ops_a_request_permissions_dialog_cancel"))
                        .positiveBtnText(I18NHelper.getString("ops_a_request_permissions_dialog_ok"))
                        .build();
            }

            // This mirrors the request default, but takes its body from the tip message key with
            // the app name formatted in and uses the no-asked button keys.
            if(notificationNoAskedDialog==null){
                String title=String.format(I18NHelper.getString("ops_a_request_notification_permissions_dialog_title"), PackageHelper.getAppName(IGGSDKSupport.sharedInstance().getApplication()));
                String message=String.format(I18NHelper.getString("ops_a_request_notification_permissions_tip_dialog_message"), PackageHelper.getAppName(IGGSDKSupport.sharedInstance().getApplication()));
                notificationNoAskedDialog=new GPCPermissionDialogInfo.Builder()
                        .title(I18NHelper.getString("ops_a_request_notification_permissions_dialog_new_title"))
                        .message(title+"\n"+message)
                        .negativeBtnText(I18NHelper.getString("ops_a_request_permissions_tip_dialog_know"))
                        .positiveBtnText(I18NHelper.getString("ops_a_request_permissions_tip_dialog_go_setting"))
                        .build();
            }

            // Listeners are copied as given, so a listener that was never set stays null on the
            // configuration.
            configuration.permissionUIMode =uiMode;
            configuration.noAskedNotificationUIEnable =noAskedNotificationUIEnable;
            configuration.permissionCustomMediaUI =permissionCustomMediaUI;
            configuration.permissionCustomNotificationUI=permissionCustomNotificationUI;

            configuration.mediaNoAskedDialog = mediaNoAskedDialog;
            configuration.mediaRequestDialog=mediaRequestDialog;

            configuration.notificationNoAskedDialog=notificationNoAskedDialog;
            configuration.notificationRequestDialog=notificationRequestDialog;

            return configuration;
        }

    }
}
