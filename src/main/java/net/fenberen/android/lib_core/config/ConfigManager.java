/*
 * Starts the app and server configuration and picks the broadcast id: the server-issued
 * unique_device_id when it is non-empty, otherwise the locally generated client_id.
 */
package net.fenberen.android.lib_core.config;

import net.fenberen.android.lib_core.config.app.AppConfig;
import net.fenberen.android.lib_core.config.server.ServerConfig;
import net.fenberen.android.lib_core.util.StringUtils;

public class ConfigManager {
    public static void init() {
        AppConfig.init();
        ServerConfig.init();
    }

    /**
     * 获取广播中的UniqueId，优先取服务器返回的device_id，如果未取到，取客户端随机生成的client_id
     */
    public static String getUniqueId() {
        return StringUtils.isEmpty(ServerConfig.unique_device_id) ? AppConfig.client_id : ServerConfig.unique_device_id;
    }
}
