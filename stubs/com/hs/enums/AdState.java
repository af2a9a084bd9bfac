// Stand-in for the HS ad SDK's AdState: the states an ad reports.
package com.hs.enums;

public enum AdState {
    SHOW(1), ERROR(2), CLOSE(3), SUCC(4), CLICK(5);

    public final int key;

    AdState(int key) {
        this.key = key;
    }
}
