// Stand-in for the mySPIN server SDK's marker options (ProGuard name m).
package com.bosch.myspin.serversdk.maps;

public class m {

    h position;
    b_2 icon;
    boolean visible = true;
    String title;

    public m a(h position) {
        this.position = position;
        return this;
    }

    public m a(b_2 icon) {
        this.icon = icon;
        return this;
    }

    public m a(boolean visible) {
        this.visible = visible;
        return this;
    }

    public m a(String title) {
        this.title = title;
        return this;
    }
}
