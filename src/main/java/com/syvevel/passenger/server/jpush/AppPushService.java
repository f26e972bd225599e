package com.syvevel.passenger.server.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * 推推服务
 *
 */
public class AppPushService extends JCommonService {
}
