// Stand-in for the app-virtualisation engine's service manager, a host program that is not
// rebuilt here: no engine runs, so no service is found.
package com.lody.virtual.client.ipc;

import android.os.IBinder;

public class ServiceManagerNative {

    public static IBinder getService(String name) {
        return null;
    }
}
