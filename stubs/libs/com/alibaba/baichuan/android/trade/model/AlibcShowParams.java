// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): how the shop page is shown.
package com.alibaba.baichuan.android.trade.model;

import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;

public class AlibcShowParams {
    private OpenType openType;
    private String clientType, backUrl;
    private AlibcFailModeType nativeOpenFailedMode;

    public OpenType getOpenType() { return openType; }

    public void setOpenType(OpenType openType) { this.openType = openType; }

    public String getClientType() { return clientType; }

    public void setClientType(String clientType) { this.clientType = clientType; }

    public String getBackUrl() { return backUrl; }

    public void setBackUrl(String backUrl) { this.backUrl = backUrl; }

    public AlibcFailModeType getNativeOpenFailedMode() { return nativeOpenFailedMode; }

    public void setNativeOpenFailedMode(AlibcFailModeType mode) { nativeOpenFailedMode = mode; }
}
