package com.google.android.gms.b;

/**
 * vk's own completion listener: a call that reports itself done leaves vk's set, and once the set
 * is empty the listener kept in vk.e, if any, is told.
 */
class vl implements vk.b {

    private final vk a;

    vl(vk tracker) {
        this.a = tracker;
    }

    @Override
    public void a(tr.a<?, ?> call) {
        a.a.remove(call);
        if (a.e != null && a.a.isEmpty()) {
            a.e.a();
        }
    }
}
