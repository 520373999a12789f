/*
 * Holds mutable static host names; init overwrites MAIN and TEST, while MAIN2 and TEST2 keep their
 * fixed values.
 */
package net.fenberen.android.lib_core.network.url;

public class URLHost {
    public static String MAIN = "";
    public static String MAIN2 = "www.service.example";
    public static String TEST = "";
    public static String TEST2 = "test.service.example";

    /**
     * 初始化线上和开发环境服务器域名地址
     *
     * @param main 线上服务器域名地址
     * @param test 开发环境服务器地址
     */
    public static void init(String main, String test) {
        MAIN = main;
        TEST = test;
    }
}
