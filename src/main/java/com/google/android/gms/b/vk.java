/*
 * Keeps a set of pending tr.a call objects and links each one's result reporting to the lifetime
 * of the IBinder of its client. The set holds its calls through weak keys inside a synchronized
 * wrapper, so a call that is no longer referenced elsewhere can drop out by itself. The generic
 * a(call) registers a call and attaches completionListener to it. The no-argument a() walks a
 * snapshot of the set and either drops each call or re-attaches it through the static a with the
 * IBinder that j() returns on the client mapped to call.b(). b() hands every pending call an
 * INTERNAL_ERROR Status, and c() reports whether any call has f() false.
 */
package com.google.android.gms.b;

import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.util.ArrayMap;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Result;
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
     * WeakHashMap keys make the set weak, and synchronizedSet guards each single operation; every
     * loop iterates a toArray snapshot, so removing calls inside a loop never disturbs the
     * iteration.
     */
    final Set<tr.a<?, ?>> a = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<tr.a<?, ?>, Boolean>()));
    /**
     * Every pending call's b() key must be present here, because a() passes the result of
     * get(call.b()) straight into j().
     */
    private final Map<com.google.android.gms.common.api.a.d<?>, com.google.android.gms.common.api.a.f> clients;
    private final b completionListener;
    /**
     * Set by a(c) and starts null in both constructors.
     */
    c e;
    /**
     * A zero-length typed array, so toArray allocates a new array of the snapshot's size.
     */
    private static final tr.a<?, ?>[] EMPTY_CALLS = new tr.a[0];

    /**
     * Single-client form: the pair is placed into a fresh ArrayMap.
     */
    public vk(com.google.android.gms.common.api.a.d<?> key, com.google.android.gms.common.api.a.f client) {
        this.completionListener = new vl(this);
        this.e = null;
        clients = new ArrayMap<>();
        clients.put(key, client);
    }

    public vk(Map<com.google.android.gms.common.api.a.d<?>, com.google.android.gms.common.api.a.f> clientMap) {
        this.completionListener = new vl(this);
        this.e = null;
        // The caller's map is kept as is, so later changes the caller makes to it show through
        // here.
        this.clients = clientMap;
    }
    
    /**
     * Three paths. If call.f() is true, a listener is attached without a death link. If the binder
     * is alive, the listener is attached and linked to the binder's death, and a failed link
     * reports the result at once. Otherwise the listener is cleared and the result is reported
     * immediately. A null callback, as release passes, is told nothing.
     */
    private static void a(tr.a<?, ?> call, com.google.android.gms.common.api.o callback, IBinder binder) {
        if (call.f())
            call.a(new DeathListener(call, callback, binder));
        else if ((binder != null) && (binder.isBinderAlive())) {
            DeathListener deathListener = new DeathListener(call, callback, binder);
            call.a(deathListener);
            try {
                // Flags 0 is the plain death link; linkToDeath throws RemoteException when the
                // remote process is already gone, which the catch below handles.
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
    
    public void a() {
        for (tr.a call : a.toArray(EMPTY_CALLS)) {
            // The listener is detached from every call before deciding whether it stays.
            call.a((b) null);
            if (call.a() == null) {
                if (call.h())
                    a.remove(call);
            }
            else {
                // d() runs before the static a, so the call is in its new state before a listener
                // is attached or a result is delivered.
                call.d();
                vk.a(call, null, clients.get(call.b()).j());
                a.remove(call);
            }
        }
        
    }
    
    <A extends com.google.android.gms.common.api.a.c> void a(tr.a<? extends Result, A> call) {
        // The call is added before completionListener is attached.
        a.add(call);
        call.a(completionListener);
    }
    
    public void a(c listener) {
        // With nothing pending the listener fires at once; it is stored in e either way.
        if (a.isEmpty())
            listener.a();
        this.e = listener;
    }
    
    public void a(PrintWriter writer) {
        writer.append(" mUnconsumedApiCalls.size()=").println(a.size());
    }
    
    public void b() {
        // The calls are not removed here; each just receives the same INTERNAL_ERROR Status.
        for (tr.a call : a.toArray(EMPTY_CALLS))
            call.d(new Status(CommonStatusCodes.INTERNAL_ERROR, "The connection to Google Play services was lost"));
    }
    
    /**
     * Returns true at the first call whose f() is false; an empty set gives false.
     */
    public boolean c() {
        for (tr.a call : a.toArray(EMPTY_CALLS)) {
            if (!call.f()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Holds the call, callback and binder only weakly, so this listener never keeps any of them
     * reachable; both the completion path a(call) and binder death lead to report.
     */
    private static class DeathListener implements IBinder.DeathRecipient, b {
        private final WeakReference<com.google.android.gms.common.api.o> callbackRef;
        private final WeakReference<tr.a<?, ?>> callRef;
        private final WeakReference<IBinder> binderRef;

        private DeathListener(tr.a<?, ?> call, com.google.android.gms.common.api.o callback, IBinder binder) {
            callbackRef = new WeakReference<>(callback);
            callRef = new WeakReference<>(call);
            binderRef = new WeakReference<IBinder>(binder);
        }
        
        private void report() {
            tr.a call = callRef.get();
            com.google.android.gms.common.api.o callback = callbackRef.get();
            // A result goes out only while both the callback and the call are still reachable.
            if ((callback != null) && (call != null)) {
                callback.a(call.a());
            }
            IBinder binder = binderRef.get();
            // Unlinks itself from the binder, if the binder is still reachable, after reporting.
            if (binder != null) {
                binder.unlinkToDeath(this, 0);
            }
        }
        
        @Override
        public void a(tr.a<?, ?> call) {
            report();
        }
        
        @Override
        public void binderDied() {
            report();
        }
    }
}
