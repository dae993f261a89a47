/*
 * Fixed identifiers: the log tag, sub-domain name and id, major domain name and id, and the name
 * and version of the custom cloud service.
 */
package solbevio.wifiplug.lib.util;

//设备的Domain配置
public class Config {
    //日志TAG名
    public static final String TAG = "WIFIPLUG";
    //SubDomain，业务相关
    public static final String SUBDOMAIN = "wifiplug2016051301";
    //云端服务的Service名
    public static final String UDSSERVICENAME = "WifiPlugUDS";
    public static final int UDSSERVICEVERSION = 1;
    public static final String MAJORDOAMIN="solbevio";
    //SubDomainId 业务相关
    public static final long SUBDOMAINID = 892;
    //MajorDomainId 业务相关
    public static final long MAJORDOMAINID = 889;


}
