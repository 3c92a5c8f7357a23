/*
 * Checks vk by handing it Call objects that only record what vk does to them, IBinder proxies that
 * report liveness and record death links, and a map from each call's key to a client returning
 * that binder. Each test builds its own vk, drives it, then reads back the recorded fields and
 * vk's set a. The fired counter shows when vk's empty-set listener has run.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VkTest {

    /** A call as vk's caller hands it in. */
    static class Call extends tr.a<Result, a.c> {
        /**
         * A fresh key per call; a.d has no equals of its own, so a lookup in clients matches only
         * this call's entry.
         */
        final a.d<a.c> key = new a.d<>();
        boolean ready;
        boolean droppable;
        /**
         * Non-null by default, and every call with this id leaves the set on release in the second
         * test.
         */
        Integer id = 7;
        vk.b listener;
        boolean forgotten;
        boolean released;
        Status failure;

        @Override public boolean f() { return ready; }
        @Override void a(vk.b listener) { this.listener = listener; }
        @Override public void g() { forgotten = true; }
        @Override public Integer a() { return id; }
        @Override public boolean h() { return droppable; }
        @Override public void d() { released = true; }
        @Override public a.d<a.c> b() { return key; }
        @Override public void d(Status status) { failure = status; }
    }

    /**
     * Filled by the proxy's linkToDeath and counted by its unlinkToDeath, so a test can fire the
     * recorded death and check the unlink.
     */
    private IBinder.DeathRecipient linked;
    private int unlinks;

    /** A binder of a service that is alive or not, whose death link can fail. */
    private IBinder binder(boolean alive, boolean linkFails) {
        // Any IBinder method besides these three throws, so a passing test also shows vk called no
        // other one.
        return (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[]{IBinder.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isBinderAlive": return alive;
                        case "linkToDeath":
                            if (linkFails) throw new RemoteException();
                            linked = (IBinder.DeathRecipient) args[0];
                            return null;
                        case "unlinkToDeath": unlinks++; return true;
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    private final Map<a.d<?>, a.f> clients = new HashMap<>();

    /** A call whose client has the given binder. */
    private Call callOn(IBinder binder) {
        Call call = new Call();
        // The client is a lambda for a.f's single method j(), returning the given binder, which
        // may be null.
        clients.put(call.key, () -> binder);
        return call;
    }

    private int fired;

    @Test
    public void addedCallsLeaveWhenDoneAndEmptySetFiresListener() {
        vk tracker = new vk(clients);
        // The set is still empty, so setting the listener fires it at once.
        tracker.a(() -> fired++);
        assertEquals(1, fired);

        Call first = new Call();
        Call second = new Call();
        tracker.a(first);
        tracker.a(second);
        assertTrue(first.listener instanceof vl);
        assertSame(first.listener, second.listener);
        // With calls pending, setting the listener does not fire it.
        tracker.a(() -> fired++);
        assertEquals(1, fired);
        // c() is true while some tracked call is not ready; once second.ready is set it turns
        // false.
        assertTrue(tracker.c());

        // The first report removes its call but leaves one behind, so fired stays at 1.
        first.listener.a(first);
        assertFalse(tracker.a.contains(first));
        assertEquals(1, fired);
        StringWriter dump = new StringWriter();
        tracker.a(new PrintWriter(dump, true));
        // The dump is a single line with the size; the PrintWriter flushes on println, and the
        // line ends with the platform separator.
        assertEquals(" mUnconsumedApiCalls.size()=1" + System.lineSeparator(), dump.toString());
        second.ready = true;
        assertFalse(tracker.c());
        // The last report empties the set, so the listener fires a second time.
        second.listener.a(second);
        assertEquals(2, fired);
        assertFalse(tracker.c());
    }

    @Test
    public void releaseKeepsOnlyUndroppableCallsWithoutId() {
        vk tracker = new vk(clients);
        Call kept = callOn(null);
        kept.id = null;
        Call dropped = callOn(null);
        dropped.id = null;
        dropped.droppable = true;
        Call ready = callOn(null);
        ready.ready = true;
        Call alive = callOn(binder(true, false));
        Call dead = callOn(binder(false, false));
        Call noBinder = callOn(null);
        Call linkFails = callOn(binder(true, true));
        for (Call call : new Call[]{kept, dropped, ready, alive, dead, noBinder, linkFails}) tracker.a(call);

        // Of the seven calls only kept survives, having a null id and h() false. dropped leaves
        // despite its null id because h() is true; the five with id 7 leave as well, each treated
        // by readiness and binder as checked below.
        tracker.a();
        assertEquals(1, tracker.a.size());
        assertTrue(tracker.a.contains(kept));
        assertFalse(kept.released);

        // A ready call gets a listener without a death link; without a binder it can still report.
        assertTrue(ready.released);
        assertNotNull(ready.listener);
        // A listener other than the shared vl that add hands out.
        assertFalse(ready.listener instanceof vl);
        ready.listener.a(ready);

        // A live binder is linked to the call's listener, which unlinks once the binder dies.
        assertSame(alive.listener, linked);
        assertFalse(alive.forgotten);
        // Simulates the service dying; the listener then unlinks itself, and the proxy counts
        // exactly one unlink.
        linked.binderDied();
        assertEquals(1, unlinks);

        // A dead binder or no binder at all gives no listener, and the call forgets its result
        // callback through g().
        for (Call call : new Call[]{dead, noBinder}) {
            assertNull(call.listener);
            assertTrue(call.forgotten);
        }
        // A linkToDeath that throws RemoteException also ends with g().
        assertTrue(linkFails.forgotten);
    }

    @Test
    public void connectionLossFailsEveryCallWithInternalError() {
        // This constructor takes one key and its client; the client here returns a null binder,
        // and b() still succeeds.
        vk tracker = new vk(new a.d<a.c>(), () -> null);
        Call first = new Call();
        Call second = new Call();
        tracker.a(first);
        tracker.a(second);
        // Every tracked call is failed with INTERNAL_ERROR and a fixed message, although the
        // calls' keys differ from the constructor's key.
        tracker.b();
        for (Call call : new Call[]{first, second}) {
            assertEquals(CommonStatusCodes.INTERNAL_ERROR, call.failure.getStatusCode());
            assertEquals("The connection to Google Play services was lost", call.failure.getStatusMessage());
        }
    }
}
