// Replacement for the magicshow library: called when the camera view's filters are ready.
package com.zero.magicshow.common.iface;

public interface InitFilterListener {
    void onInitFilter();
}
