// Stand-in for the Baidu location SDK's BDAbstractLocationListener (not served by any registry): only the members this app calls.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
