package com.syvitia.iggsdkbusiness;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import standin.backend.BackEnd;

/** Test set-up: the phone the game runs on, and the SDK conf the game ships. */
public final class GameDevice {
    public static final String GOOGLE_ACCOUNT = "player@example.com";

    private GameDevice() {
    }

    /** A phone's device: an active Wi-Fi network with its type name, Google Play services and one Google account. */
    public static void setUp(Context context) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        Shadows.shadowOf(context.getPackageManager()).installPackage(gms);
        Shadows.shadowOf(AccountManager.get(context)).addAccount(new Account(GOOGLE_ACCOUNT, "com.google"));
    }

    /** The game's SDK conf (the asset a game ships), naming the back-end stand-in's hosts. */
    public static void shipConf(Context context, BackEnd backEnd) throws IOException {
        String url = backEnd.url();
        File conf = new File(context.getFilesDir(), "gpc_conf.json");
        try (FileWriter writer = new FileWriter(conf)) {
            writer.write("{\"_\":{\"version\":\"1\"},\"family\":{\"id_alias\":\"gpc\",\"domain\":{\"web\":\"" + url
                    + "\",\"general\":\"" + url + "\"}},\"system\":{\"apis\":{\"prefixes\":[\"" + url
                    + "\"],\"secret_key\":{\"android\":\"gw-secret\"}}},\"module\":{\"appconf\":{\"prefixes\":[\""
                    + url + "/appconf\",\"" + url + "/appconf\",\"" + url + "/appconf\"]}}}");
        }
        ModulesManagerInSupport.dataCenterModule().setConfFileName(conf.getAbsolutePath());
    }
}
