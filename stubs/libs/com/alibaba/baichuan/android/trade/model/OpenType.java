// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): open in the native client.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType { Native }
