/*
 * Removing before the isEmpty check matters: the last call's own report is what finds the set
 * empty, so vk.e fires once, on that report.
 */
package com.google.android.gms.b;

/**
 * vk's own completion listener: a call that reports itself done leaves vk's set, and once the set
 * is empty the listener kept in vk.e, if any, is told.
 */
class vl implements vk.b {

    private final vk tracker;

    vl(vk tracker) {
        this.tracker = tracker;
    }

    @Override
    public void a(tr.a<?, ?> call) {
        tracker.a.remove(call);
        if (tracker.e != null && tracker.a.isEmpty()) {
            tracker.e.a();
        }
    }
}
