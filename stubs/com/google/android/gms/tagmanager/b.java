// Stand-in for Google Tag Manager: ContainerHolder under its short name.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Status;

public class b extends ContainerHolder {
    final String version;

    b(com.google.android.gms.tagmanager.a container, String version) {
        super(container);
        this.version = version;
    }

    /** getStatus under its short name. */
    public Status b() {
        return getStatus();
    }

    /** getContainer under its short name. */
    public com.google.android.gms.tagmanager.a c() {
        return container;
    }

    /** setContainerAvailableListener: told at once, as the container is already there. */
    public void a(a listener) {
        if (container != null) {
            listener.a(this, version);
        }
    }

    /** ContainerAvailableListener under its short name. */
    public interface a {
        void a(b containerHolder, String containerVersion);
    }
}
