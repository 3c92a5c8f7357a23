// Stand-in for the Play-services API call that com.google.android.gms.b.vk tracks: only the
// members vk calls. The calls themselves are handed in by vk's caller.
package com.google.android.gms.b;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Result;

public final class tr {

    public abstract static class a<R extends Result, A extends com.google.android.gms.common.api.a.c> {

        /** Whether the call is ready (its result is set). */
        public abstract boolean f();

        /** Sets the listener told when the call is done; null clears it. */
        abstract void a(vk.b listener);

        /** Forgets the call's result callback. */
        public abstract void g();

        /** The call's id, or null when it has none. */
        public abstract Integer a();

        /** Whether the call may be dropped though it has no id. */
        public abstract boolean h();

        /** Releases the call's resources. */
        public abstract void d();

        /** The key of the client the call runs on. */
        public abstract com.google.android.gms.common.api.a.d<A> b();

        /** Fails the call with the given status. */
        public abstract void d(Status status);
    }
}
