package com.google.android.gms.b;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class vk
{
    interface b {
        public void a(tr.a<?, ?> call);
    }

    interface c {
        public void a();
    }
    
    /**
     * Weak keys let a call leave the set once nothing else refers to it. The synchronized wrapper
     * serializes each add, remove and size across threads.
     */
    final Set<tr.a<?, ?>> a = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<tr.a<?, ?>, Boolean>()));
    private final Map<com.google.android.gms.common.api.a.d<?>, com.google.android.gms.common.api.a.f> d;
    private final b c;
    c e;
    /**
     * Zero-length array for toArray, so each loop walks its own snapshot and can remove from the
     * set while it iterates.
     */
    private static final tr.a<?, ?>[] b = new tr.a[0];

    public vk(com.google.android.gms.common.api.a.d<?> key, com.google.android.gms.common.api.a.f client) {
        this.c = new vl(this);
        this.e = null;
        d = new android.support.v4.e.a<>();
        d.put(key, client);
    }

    public vk(Map<com.google.android.gms.common.api.a.d<?>, com.google.android.gms.common.api.a.f> clientMap) {
        this.c = new vl(this);
        this.e = null;
        this.d = clientMap;
    }
    
    /**
     * Three paths. If call.f() is true, a listener is attached without a death link. If the binder
     * is alive, the listener is attached and linked to the binder's death, and a failed link
     * reports the result at once. Otherwise the listener is cleared and the result is reported
     * immediately. A null callback, as release passes, is told nothing.
     */
    private static void a(tr.a<?, ?> call, com.google.android.gms.common.api.o callback, IBinder binder) {
        if (call.f())
            call.a(new a(call, callback, binder));
        else if ((binder != null) && (binder.isBinderAlive())) {
            a deathListener = new a(call, callback, binder);
            call.a(deathListener);
            try {
                binder.linkToDeath(deathListener, 0);
            }
            catch (RemoteException localRemoteException) {
                call.g();
                if (callback != null) callback.a(call.a());
            }
        }
        else {
            call.a((b) null);
            call.g();
            if (callback != null) callback.a(call.a());
        }
    }
    
    /**
     * A call whose a() is null leaves the set only when h() is true. Every other call is passed to
     * the static helper with its client's j() binder and then always removed.
     */
    public void a() {
        for (tr.a call : a.toArray(b)) {
            call.a((b) null);
            if (call.a() == null) {
                if (call.h())
                    a.remove(call);
            }
            else {
                call.d();
                // The map must hold the call's b() key; a missing entry throws
                // NullPointerException here.
                vk.a(call, null, d.get(call.b()).j());
                a.remove(call);
            }
        }
        
    }
    
    <A extends com.google.android.gms.common.api.a.c> void a(tr.a<? extends com.google.android.gms.common.api.g, A> call) {
        a.add(call);
        call.a(c);
    }
    
    /**
     * An empty set fires the listener at once, and it is still kept in e.
     */
    public void a(c listener) {
        if (a.isEmpty())
            listener.a();
        this.e = listener;
    }
    
    public void a(PrintWriter writer) {
        writer.append(" mUnconsumedApiCalls.size()=").println(a.size());
    }
    
    public void b() {
        for (tr.a call : a.toArray(b))
            call.d(new Status(8, "The connection to Google Play services was lost"));
    }
    
    /**
     * True as soon as any pending call has f() false; an empty set gives false.
     */
    public boolean c() {
        for (tr.a call : a.toArray(b)) {
            if (!call.f()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Holds only weak references, so it keeps no call, callback or binder alive. The same handler
     * serves both as the call's listener and as the death recipient.
     */
    private static class a implements IBinder.DeathRecipient, b {
        private final WeakReference<com.google.android.gms.common.api.o> b;
        private final WeakReference<tr.a<?, ?>> a;
        private final WeakReference<IBinder> c;

        private a(tr.a<?, ?> call, com.google.android.gms.common.api.o callback, IBinder binder) {
            b = new WeakReference<>(callback);
            a = new WeakReference<>(call);
            c = new WeakReference<IBinder>(binder);
        }
        
        /**
         * Reports a result only while both the callback and the call are still reachable.
         */
        private void a() {
            tr.a call = a.get();
            com.google.android.gms.common.api.o callback = b.get();
            if ((callback != null) && (call != null)) {
                callback.a(call.a());
            }
            IBinder binder = c.get();
            if (binder != null) {
                binder.unlinkToDeath(this, 0);
            }
        }
        
        @Override
        public void a(tr.a<?, ?> call) {
            a();
        }
        
        @Override
        public void binderDied() {
            a();
        }
    }
}
