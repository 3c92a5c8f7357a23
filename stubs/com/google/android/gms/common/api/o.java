// Stand-in for the Play-services callback that com.google.android.gms.b.vk hands a finished
// call's id (what the call's a() returns).
package com.google.android.gms.common.api;

public interface o {
    void a(Integer callId);
}
