package com.syvitia.iggsdkbusiness;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import standin.backend.BackEnd;
import standin.backend.SdkSetUp;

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
    public static void shipConf(BackEnd backEnd) throws IOException {
        String url = backEnd.url();
        SdkSetUp.conf(url, ",\"module\":{\"appconf\":{\"prefixes\":[\"" + url + "/appconf\",\"" + url + "/appconf\",\""
                + url + "/appconf\"]}}");
    }
}
