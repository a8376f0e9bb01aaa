/*
 * Holds app-wide constants: the logging switch tied to the debug build flag, paging sizes, media
 * base URLs, debounce and retry values, timeouts, and the percent ceiling for upload progress.
 */
package com.seldador.fix_master;

/**
 * App全局常量类
 */
public class AppConstants {

    public final static boolean LOG_ENABLED = BuildConfig.DEBUG; //日志开关

    public static final String ROLE_WORKER = "worker";

    //服务器地址后缀
    public static final String SERVER_SUFFIX = "";

    //接口获取的分页数据大小
    public static final int PAGE_SIZE = 20;

    public static final String IMAGE_BASE_URL = "http://img.service.example/media/repair/";

    //视频地址
    public static final String VIDEO_BASE_URL = "http://img.service.example/media/video/";

    //接口获取的分页数据最大值
    public static final int MAX_PAGE_SIZE = 20;

    // 防抖
    public static final int DEBOUNCE_MS = 500;

    public static final int RETRY_COUNT = 3; // 网络重试次数

    public static final int CONNECT_TIMEOUT_MS = 3000;

    public static final int READ_TIMEOUT_MS = 3000;

    /**
     * The upload progress handler caps its computed percentage at this value before logging it.
     */
    public static final double MAX_PERCENT = 100.0;

    public static final String[] VIDEO_URLS = {"", AppConstants.VIDEO_BASE_URL};
}
