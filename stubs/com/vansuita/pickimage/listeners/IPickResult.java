// Stand-in for the image picker's result listener, IPickResult.
package com.vansuita.pickimage.listeners;

public interface IPickResult {
    void onPickResult(com.vansuita.pickimage.bean.PickResult result);
}
