// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): what to do when the client fails to open.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType { AlibcNativeFailModeJumpBROWER }
