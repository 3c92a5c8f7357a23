// Stand-in for the Play-services type of a call's result, as named by com.google.android.gms.b.vk.
package com.google.android.gms.common.api;

public interface g {
}
