package com.syvevel.passenger.server.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * JPush服务
 *
 */
public class AppPushService extends JCommonService {
}
