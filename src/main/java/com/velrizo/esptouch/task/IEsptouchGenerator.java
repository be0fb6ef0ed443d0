/*
 * Supplies the guide-code and data-code packet arrays that Esptouch sends.
 */
package com.velrizo.esptouch.task;

public interface  IEsptouchGenerator {

    public byte[][] getGCBytes2();
    public byte[][] getDCBytes2();
}
