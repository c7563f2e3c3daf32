/*
 * Holds the constants shared across the APM package. They cover sentinel values for failed reads,
 * report endpoints and paths, cloud-control download locations and cache keys, GPU info keys, and
 * the codes that mark traffic origin, battery info source and activity lifecycle state. Routine,
 * for example, tags per-app traffic with NETWORK_APP and device-wide traffic with NETWORK_DEVICE.
 */
package com.valneria.gpm.apm;

/**
 * 常量类
 */
public class Constant {

    /**
     * Prefix used for quality-control config names.
     */
    public static final String QUALITY_CONTROL_PREFIX       = "QCC_";

    /**
     * string类型错误
     */
    public static final String STR_ERROR                    = "N/A";

    /**
     * int 类型错误
     */
    public static final int    INT_ERROR                    = -1;

    /**
     * 服务器提供的时间，由服务器android老配置提供
     */
    public static final int    SERVER_TIME_BY_API           = 1;

    /**
     * 服务器提供的时间，由网络系统文件提供
     */
    public static final int    SERVER_TIME_BY_NETWORK       = 2;

    /**
     * 底层统计，发起请求的是应用
     */
    public static final int    NETWORK_APP                  = 1;

    /**
     * 底层统计，发起请求的是设备
     */
    public static final int    NETWORK_DEVICE               = 2;

    /**
     * Report host kept in encoded form rather than as plain text.
     */
    public static final String VALNERIA_REPORT_URL_BASE64  = "aHR0cHM6Ly9hbmRyb2lkLnBlcmZzaWdodC5xcS5jb20=";

    /**
     * Report path for performance data; the path below it is for networking data.
     */
    public static final String VALNERIA_REPORT_BIN_PATH    = "/apmApi/android/perf";
    public static final String VALNERIA_REPORT_NET_PATH    = "/apmApi/android/networking";

    /**
     * Key under which a report URL can be supplied instead of the built-in one.
     */
    public static final String VALNERIA_REPORT_URL_MANIFEST= "VALNERIA.REPORT_URL";

    /**
     * 
     * ValneRia 磁盘文件 通信
     *
     */
    public static final String VALNERIA_COMMIT_FILE        = "valneria_report";
    
    /**
     * Cloud-control CDN locations in encoded form, one per region, overseas then domestic.
     */
    public static final String QCC_CDN_URL_OVERSEA_BASE64 = "aHR0cHM6Ly9jZG4ud2V0ZXN0Lm5ldC9jdWJlL2NvbS9hcG1jYy8=";
    public static final String QCC_CDN_URL_DOM_BASE64 = "aHR0cHM6Ly9jZG4ud2V0ZXN0LnFxLmNvbS9jdWJlL2NvbS9hcG1jYy8=";

    /**
     * Pre-publish counterparts of the two CDN locations above, kept in the same encoded form.
     */
    public static final String QCC_PREPUB_CDN_URL_OVERSEA_BASE64 = "aHR0cHM6Ly9jZG4ud2V0ZXN0Lm5ldC9jdWJlL2NvbS9hcG1jYy9QUkVfUFVCXw==";
    public static final String QCC_PREPUB_CDN_URL_DOM_BASE64 = "aHR0cHM6Ly9jZG4ud2V0ZXN0LnFxLmNvbS9jdWJlL2NvbS9hcG1jYy9QUkVfUFVCXw==";

    /**
     * Preferences file name for the cloud-control cache; the next key stores the cached config
     * version in it.
     */
    public static final String QCC_CACHE_FILE_SP = "apm_qcc_cache_sp";//缓存文件
    public static final String QCC_CACHE_VERSION_KEY = "apm_qcc_cache_version";

    /**
     * Markers that select the local or pre-publish cloud-control source in standalone testing.
     */
    public static final String CC_STANDALONE_TEST_LOCAL="__apm_cc_local";
    public static final String CC_STANDALONE_TEST_PRE="__apm_cc_pre";
    /**
     * 最大的种子色子数值
     */
    public static final int CC_MAX_SEED_VALUE = 10000;

    /**
     * amp 使用的配置信息
     */
    public static final String APM_CFG_VERSION_CHECK        = "apm_version_check";    // 是否做版本检查

    /**
     * Config keys for GPU vendor, renderer and version strings; APM_CFG_GPU_NA is the value used
     * when one is unknown.
     */
    public static final String APM_CFG_GPU_VENDOR           = "gpuvendor";            // gpu厂商信息
    public static final String APM_CFG_GPU_RENDERER         = "gpurender";            // gpu型号信息
    public static final String APM_CFG_GPU_VERSION          = "gpuversion";           // gpu版本信息
    public static final String APM_CFG_GPU_NA                = "NA";

    /**
     * Fixed path on the device's temporary storage area for GPU info.
     */
    public static final String APM_GPU_FILE                  ="/data/local/tmp/__apm_gpu";

    /**
     * Standalone cloud-control keys; the manifest constant names the entry that can carry the
     * config URL.
     */
    public static final String APM_STANDALONE_CC   = "apm_standalone_cc";
    public static final String APM_STANDALONE_CC_HTTP   = "apm_standalone_cc_http";
    public static final String APM_STANDALONE_CC_MANIFEST   = "VALNERIA.CC_URL";

    /**
     * Suffixes for the newer standalone config and its JSON form.
     */
    public static final String APM_STANDALONE_SUFFIX = "_new";
    public static final String APM_STANDALONE_SUFFIX_JSON = "_new_json";

    /**
     * Weight key the backend uses to roll a config out to a share of users.
     */
    public static final String APM_QCC_GRAY_KEY = "qcc_gray";//用于分析后台进行灰度测试，权重比例
    public static final String APM_QCC_WORKING = "apm_qcc";

    /**
     * Stored name of the pre-downloaded config; the next name is its cache, and the fallback name
     * marks a fresh download of that cache.
     */
    public static final String APM_QCC_FILENAME_PRE_DOWNLOAD = "apm_qcc_preonce";//将CC服务器的配置数据通过DATA2OBB生成的文件存储名
    public static final String APM_QCC_FILENAME_PRE_DOWNLOAD_CACHE = "apm_qcc_preonce_cache";//将CC服务器的配置数据通过DATA2OBB生成的文件 的缓存
    public static final String APM_QCC_FINAL_FALLBACK = "apm_qcc_finally";//将生成的缓存 重新下载

    public static final String QCC_PRE_PUB = "QCC_PRE_PUB";//用于区分PUB临时性任务，不通用于外部修改，仅内部测试使用

    /** Battery info start start */
    public static final int BATTREY_INFO_TYPE_NOTIFICATION  = 1;
    /**
     * Marks battery data gathered by polling, as Routine does, rather than delivered by a system
     * notification.
     */
    public static final int BATTREY_INFO_TYPE_MANUAL        = 2;
    /** battery info end */

    public static final String APM_USER_NAME_KEY = "apm_user_name";
    /**
     * User name reported when none has been stored under APM_USER_NAME_KEY.
     */
    public static final String APM_USERNAME_DEFAULT_VALUE = "APM_HN";

    /**
     * Lifecycle state codes. STOPPED is 6, after DESTROYED, so the numbers are labels only and do
     * not follow lifecycle order.
     */
    public static final int ACTIVITY_CREATED   = 1;
    public static final int ACTIVITY_START     = 2;
    public static final int ACTIVITY_RESUMED   = 3;
    public static final int ACTIVITY_PAUSED    = 4;
    public static final int ACTIVITY_DESTROYED = 5;
    public static final int ACTIVITY_STOPPED   = 6;

    /**
     * Upper bound on how deeply tags may nest.
     */
    public static final int MAX_NESTED_TAG = 8;

    public static final String APM_T_MODE      = "__apmtmode";
}
