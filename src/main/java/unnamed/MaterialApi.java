/*
 * Builds request URLs for the material list and the ad recommendation service from device and app
 * details. It also chooses the image quality cap from a saved setting and the app's low-memory
 * flag. The two URLs pick their host differently. The material list honors a saved override and
 * the locale's country. The recommendation URL uses FDeviceInfos' country code and switches to a
 * staging host in dev mode.
 */
package unnamed;

import android.content.Context;

import com.brinedor.appInfo.FDeviceInfos;
import com.brinedor.paintlab.PrismaApplication;

public class MaterialApi {

    public static String ACTION_MATERIAL_NEW = "ACTION_MATERIAL_NEW";


    /**
     * Setting 0 gives 1080, or 960 on low memory. Any other value, including the default 1 when
     * unset, gives 960, or 800 on low memory.
     */
    public static int getImageQualityLimit() {
        int imgQuality = PrismaApplication.context.getSharedPreferences("SP", Context.MODE_PRIVATE)
                .getInt("setting_func_img_quality", 1);

        if (imgQuality == 0) {
            return PrismaApplication.isLowMemory ? 960 : 1080;
        } else {
            return PrismaApplication.isLowMemory ? 800 : 960;
        }
    }

    public static String getMaterialListUrl(Context context) {
        String host = MaterialApi.getCdnHost();
        // The placeholders are filled in order with the host, app id, app version, country code,
        // language code and preferred language.
        String urlformat = "http://%s/material/paintlabFilter/getMaterialList?os=android&appid=%s&ver=%s&countrycode=%s&langcode=%s&prelang=%s"+
                "&fotouuid=YOUR_UUID";

        return String.format(urlformat, host,
                FDeviceInfos.getAppId(context),
                FDeviceInfos.getAppVersion(PrismaApplication.getInstance().getApplicationContext()),

                FDeviceInfos.getCountryCode(),
                FDeviceInfos.getLanguageCode(),
                FDeviceInfos.getPreferredLanguage());
    }

    public static String getCdnHost(){
        // A host set in the "SP" setting material_host (host:port) replaces the code's own hosts.
        String setHost = PrismaApplication.context.getSharedPreferences("SP", Context.MODE_PRIVATE).getString("material_host", null);
        if (setHost != null) return setHost;
        // The country is compared ignoring case, so "CN" and "cn" both pick the cn mirror.
        String country = PrismaApplication.context.getResources().getConfiguration().locale.getCountry();

        if(country.compareToIgnoreCase("cn") ==0){
            return "mirror-cn.example";
        }

        return "mirror.example";
    }


    public static String getAdRecommendUrl() {

        String hostName = "mirror.example";
        // This country code comes from FDeviceInfos rather than from the resource locale used by
        // getCdnHost, so the two URLs can pick different mirrors.
        if(FDeviceInfos.getCountryCode().equalsIgnoreCase("CN")){
            hostName = "mirror-cn.example";
        }

        String fmtUrl = "http://%s/advertise/recommend2/v1/?os=android&appid=%s&ver=%s&countrycode=%s&langcode=%s&prelang=%s";

        // Dev mode replaces both the host and the template, and the new template adds a fotouuid
        // parameter.
        if(FDeviceInfos.isDevMode(PrismaApplication.context)){
            fmtUrl = "http://%s/advertise/recommend2/v1/?os=android&appid=%s&ver=%s&countrycode=%s&langcode=%s&prelang=%s&fotouuid=YOUR_DEV_UUID";
            hostName = "staging.example";
        }

        return String.format(fmtUrl, hostName,
                FDeviceInfos.getAppId(PrismaApplication.context),
                FDeviceInfos.getAppVersion(PrismaApplication.context),
                FDeviceInfos.getCountryCode(),
                FDeviceInfos.getLanguageCode(),
                FDeviceInfos.getPreferredLanguage());

    }
}
