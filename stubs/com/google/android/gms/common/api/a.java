// Stand-in for the Play-services API types that com.google.android.gms.b.vk names: a client of
// any kind (c), a client key used as a map key (d) and a client bound to a service (f).
package com.google.android.gms.common.api;

import android.os.IBinder;

public final class a {

    public interface c {
    }

    public static final class d<C> {
    }

    public interface f extends c {
        /** The binder of the service this client is bound to, or null. */
        IBinder j();
    }
}
