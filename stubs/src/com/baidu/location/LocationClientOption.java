/*
 * Stand-in for the Baidu location SDK's options. Only whether an address is wanted matters here.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
