// Stand-in for Google Tag Manager's ContainerHolder: a loaded container, or none, with its status.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Status;

public class ContainerHolder {
    final a container;

    ContainerHolder(a container) {
        this.container = container;
    }

    public Status getStatus() {
        return new Status(container != null);
    }

    public Container getContainer() {
        return container;
    }
}
