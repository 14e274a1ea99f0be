// Stand-in for the Tapjoy SDK's connect listener: the type Tapjoy.connect reports to.
package com.tapjoy;

public interface ConnectListener {

    void onConnectSuccess();

    void onConnectFailure();
}
