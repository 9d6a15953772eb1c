/*
 * Defines a TimerTask whose run method does nothing when it is scheduled.
 */
package com.taldavo.lwBle;

import java.util.TimerTask;

public class LWRvcBleTest extends TimerTask {

    @Override
    public void run() {

    }

}
