/*
 * Single-method listener that receives an LWRvcLeService instance.
 */
package com.taldavo.lwBle.CallBack;

import com.taldavo.lwBle.LWRvcLeService;

public interface BleCallBack {
    public  void bleCallBack(LWRvcLeService service);
}
