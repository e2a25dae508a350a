/*
 * Subclasses the JPush JCommonService with no overrides, adding nothing to its base.
 */
package com.calvonex.smart.gjbwg.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
