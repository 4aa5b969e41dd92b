/*
 * Turns filter-group JSON into FilterGroup, FilterInfo and PrismaInfo objects, from either a
 * server response or a conf.json unpacked from a downloaded zip. For a server response,
 * parseGroupList walks the response's data array through parseNetworkGroup, which reads each
 * group's filterInfos with parseOnlineFilterInfo and its prismaInfo entries with parsePrismaInfo.
 * For a download, loadGroupFromArchive unzips the bytes into the online resource directory, reads
 * conf.json with readTextFile and passes it to parseLocalGroup. parseLocalGroup fills each filter
 * through fillLocalFilterInfo, which turns relative file names into absolute paths under that
 * directory. Most failures are printed and become null rather than being thrown, so callers must
 * check results for null.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.brinedor.paintlab.PrismaApplication;
import com.brinedor.prisma.AppPayHelpr;
import com.brinedor.prismalib.resinfo.EResType;
import com.brinedor.starcamera.camera.model.FilterGroup;
import com.brinedor.starcamera.camera.model.FilterInfo;
import com.brinedor.starcamera.camera.model.FilterType;
import com.brinedor.starcamera.camera.model.ResType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterGroupJsonParser {


    /**
     * Returns null for null input or when reading the data array throws; otherwise returns a list
     * that may be empty. Groups that parse to null or carry an empty groupZipUrl are left out.
     */
    public static ArrayList<FilterGroup> parseGroupList(JSONObject inObject) {
        if (inObject != null) {
            try {
                ArrayList<String> purchaseIDs = new ArrayList<String>();
                ArrayList<FilterGroup> arrayList = new ArrayList<FilterGroup>();
                JSONArray aItems = JsonFields.getJsonArray(inObject, "data");
                int nICount = aItems.length();
                for (int i = 0; i < nICount; i++) {
                    FilterGroup filterGroup = parseNetworkGroup(aItems.getJSONObject(i));
                    if (filterGroup != null) {
                        // SKU ids are collected before the groupZipUrl check, so a paid group
                        // without a zip URL still has its skuId passed on.
                        if (filterGroup.needBuy) {
                            purchaseIDs.add(filterGroup.skuId);
                        }
                    }
                    if (filterGroup != null && !TextUtils.isEmpty(filterGroup.groupZipUrl)) {
                        arrayList.add(filterGroup);
                    }
                }

                // AppPayHelpr is built once per parse with every collected SKU id, even when none
                // were found. Any Throwable it raises is printed and ignored, so the parsed list
                // is still returned.
                try {
                    new AppPayHelpr(PrismaApplication.context,purchaseIDs);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                return arrayList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Builds a LOCAL group from an unpacked conf.json. Any exception, including one from a wrongly
     * typed value, discards the whole group and returns null.
     */
    public static FilterGroup parseLocalGroup(JSONObject inObject) {
        FilterGroup filterGroup = null;
        try {
            filterGroup = new FilterGroup();
            filterGroup.resType = ResType.LOCAL;
            // groupId must be read first because the icon path and every filter id below are
            // derived from it. If the key is absent, they use whatever value FilterGroup starts
            // with.
            if (inObject.has("groupId")) {
                filterGroup.groupId = inObject.getInt("groupId");
            }
            if (inObject.has("groupName_en")) {
                filterGroup.groupName = inObject.getString("groupName_en");
            }
            if (inObject.has("groupName_cn")) {
                filterGroup.groupName_cn = inObject.getString("groupName_cn");
            }
            if (inObject.has("groupName_tw")) {
                filterGroup.groupName_tw = inObject.getString("groupName_tw");
            }
            if (inObject.has("desc_cn")) {
                filterGroup.description_cn = inObject.getString("desc_cn");
            }
            if (inObject.has("desc_en")) {
                filterGroup.description = inObject.getString("desc_en");
            }
            if (inObject.has("desc_tw")) {
                filterGroup.description_tw = inObject.getString("desc_tw");
            }
            if (inObject.has("groupIcon")) {
                // For example, groupId 12 and groupIcon "icon.png" give "<onlineRes
                // dir>/filterGroup_12/icon.png".
                String rootPath = OnlineResCache.getOnlineResDir() + "/filterGroup_" + filterGroup.groupId + "/";
                String groupIcon = inObject.getString("groupIcon");
                filterGroup.smallIcon = rootPath + groupIcon;
            }
            if (inObject.has("bigIcon")) {
                filterGroup.bigIcon = inObject.getString("bigIcon");
            }
            if (inObject.has("minVer")) {
                filterGroup.minVer = inObject.getString("minVer");
            }
            if (inObject.has("needRate")) {
                filterGroup.needRate = inObject.getInt("needRate") != 0;
            }

            if (inObject.has("groupZipUrl")) {
                filterGroup.groupZipUrl = inObject.getString("groupZipUrl");
            }
            if (inObject.has("filterInfos")) {
                JSONArray filterInfoJsonArray = inObject.getJSONArray("filterInfos");
                int count = filterInfoJsonArray.length();
                for (int i = 0; i < count; i++) {
                    FilterInfo filterInfo = new FilterInfo();
                    // groupId is set before fillLocalFilterInfo runs because that method builds
                    // its file paths from filterInfo.groupId.
                    filterInfo.groupId = filterGroup.groupId;
                    // For example, group 7, index 3 gives id 703. Ids stay distinct across groups
                    // only while a group has fewer than 100 filters: index 100 of group 7 gives
                    // 800, the same as index 0 of group 8.
                    filterInfo.id = filterInfo.groupId * 100 + i;
                    FilterGroupJsonParser.fillLocalFilterInfo(filterInfo, filterInfoJsonArray.getJSONObject(i));
                    filterGroup.filterInfos.add(filterInfo);
                }
            }

        } catch (Exception e) {
            filterGroup = null;
            e.printStackTrace();
        }
        return filterGroup;
    }

    /**
     * Builds a NETWORK group from one entry of the server's data array. One malformed field or
     * list entry makes the catch return null, so parseGroupList drops the whole group.
     */
    public static FilterGroup parseNetworkGroup(JSONObject inObject) {
        FilterGroup filterGroup = null;
        try {
            filterGroup = new FilterGroup();
            if (inObject.has("groupId")) {
                filterGroup.groupId = inObject.getInt("groupId");
            }
            if (inObject.has("groupName_en")) {
                filterGroup.groupName = inObject.getString("groupName_en");
            }
            if (inObject.has("groupName_cn")) {
                filterGroup.groupName_cn = inObject.getString("groupName_cn");
            }
            if (inObject.has("groupName_tw")) {
                filterGroup.groupName_tw = inObject.getString("groupName_tw");
            }
            if (inObject.has("desc_cn")) {
                filterGroup.description_cn = inObject.getString("desc_cn");
            }
            if (inObject.has("desc_en")) {
                filterGroup.description = inObject.getString("desc_en");
            }
            if (inObject.has("desc_tw")) {
                filterGroup.description_tw = inObject.getString("desc_tw");
            }

            if (inObject.has("smallIcon")) {
                filterGroup.smallIcon = inObject.getString("smallIcon");
            }
            if (inObject.has("bigIcon")) {
                filterGroup.bigIcon = inObject.getString("bigIcon");
            }
            if (inObject.has("minVer")) {
                filterGroup.minVer = inObject.getString("minVer");
            }
            if (inObject.has("needRate")) {
                filterGroup.needRate = inObject.getInt("needRate") != 0;
            }
            if (inObject.has("groupZipUrl")) {
                filterGroup.groupZipUrl = inObject.getString("groupZipUrl");
            }
            if (inObject.has("needBuy")) {
                filterGroup.needBuy = inObject.getInt("needBuy") != 0;
            }
            if (inObject.has("skuid")) {
                filterGroup.skuId = inObject.getString("skuid");
            }
            // The same smallIcon value is stored a second time as the icon shown for purchase.
            if (inObject.has("smallIcon")) {
                filterGroup.filterShowIconForBuy = inObject.getString("smallIcon");
            }
            // 1 and unknown values map to Filter, and 0 maps to Prisma.
            if (inObject.has("filterType")) {
                if (inObject.getInt("filterType") == 1) {
                    filterGroup.filterType = FilterType.Filter;
                } else if (inObject.getInt("filterType") == 0) {
                    filterGroup.filterType = FilterType.Prisma;
                } else {
                    filterGroup.filterType = FilterType.Filter;
                }
            }
            // Read after filterType, so this key wins whenever both are present. For example,
            // filterType 0 with multiFilterType 9 ends as SkyFilter. Only this key can produce
            // SkyFilter.
            if (inObject.has("multiFilterType")) {
                if (inObject.getInt("multiFilterType") == 1) {
                    filterGroup.filterType = FilterType.Filter;
                } else if (inObject.getInt("multiFilterType") == 0) {

                    filterGroup.filterType = FilterType.Prisma;
                } else if (inObject.getInt("multiFilterType") == 9){
                    filterGroup.filterType = FilterType.SkyFilter;
                }
                // default filter type scheme
                else {
                    //other type
                    filterGroup.filterType = FilterType.Filter;
                }

            }
            if (inObject.has("filterInfos")) {
                JSONArray filterInfoJsonArray = inObject.getJSONArray("filterInfos");
                int count = filterInfoJsonArray.length();
                for (int i = 0; i < count; i++) {
                    // The groupId and packIndex passed here are not read by parseOnlineFilterInfo;
                    // the group id and the groupId*100+index id are assigned on the next two lines
                    // instead.
                    FilterInfo filterInfo = parseOnlineFilterInfo(filterInfoJsonArray.getJSONObject(i), filterGroup.groupId, i);
                    filterInfo.groupId = filterGroup.groupId;
                    filterInfo.id = filterInfo.groupId * 100 + i;
                    filterGroup.filterInfos.add(filterInfo);
                }
            }
            filterGroup.resType = ResType.NETWORK;
            if (inObject.has("prismaInfo")) {
                // Entries without smallIcon come back as null from parsePrismaInfo and are
                // skipped. An entry that is not a JSON object fails the cast and discards the
                // whole group.
                JSONArray prismaItems = JsonFields.getJsonArray(inObject, "prismaInfo");
                int count = prismaItems.length();
                for (int i = 0; i < count; i++) {
                    JSONObject itemJson = (JSONObject) prismaItems.get(i);

                    PrismaInfo prismaInfo = parsePrismaInfo(itemJson);
                    if (prismaInfo != null) {
                        prismaInfo.groupId = filterGroup.groupId;
                        filterGroup.prismaInfos.add(prismaInfo);
                    }

                }

            }
        } catch (Exception e) {
            filterGroup = null;
            e.printStackTrace();
        }
        return filterGroup;
    }


    /**
     * Returns null for null input or when smallIcon is absent. Missing keys elsewhere fall back to
     * JsonFields defaults, for example -1 for resid and 1 for alpha.
     */
    public static PrismaInfo parsePrismaInfo(JSONObject inObject) {
        PrismaInfo prismaInfo = null;
        if (inObject != null) {

            String smallIcon = null;
            if (inObject.has("smallIcon")) {
                smallIcon = JsonFields.getString(inObject, "smallIcon");
            }
            if (smallIcon != null) {
                prismaInfo = new PrismaInfo();
                prismaInfo.id = JsonFields.getInt(inObject, "resid", -1);

                prismaInfo.version = JsonFields.getString(inObject, "version");
                prismaInfo.setResType(EResType.NETWORK);
                prismaInfo.smallIcon = smallIcon;
                prismaInfo.icon = prismaInfo.iconPath = JsonFields.getString(inObject, "icon");
                // The timestamp records when the entry was parsed, not a server value.
                prismaInfo.timestamp = System.currentTimeMillis();
                prismaInfo.expiredTime = JsonFields.getLong(inObject, "expiredTime");
                prismaInfo.name = JsonFields.getString(inObject, "name_en");
                prismaInfo.nameCn = JsonFields.getString(inObject, "name_cn");
                prismaInfo.nameTw = JsonFields.getString(inObject, "name_tw");

                prismaInfo.alpha = JsonFields.getInt(inObject, "alpha",1);
                // color is only set when bgColor is present, so an absent key leaves the field
                // as PrismaInfo initialises it.
                if (inObject.has("bgColor")) {
                    // Any '#' is stripped and exactly one is put in front, so "#FF0000" and
                    // "FF0000" both give "#FF0000".
                    prismaInfo.color = "#" + JsonFields.getString(inObject, "bgColor","FFFFFF").replace("#", "");
                }

            }

        }
        return prismaInfo;
    }

    /**
     * Produces an ONLINE filter with names, icon and bgColor copied as given. It returns null for
     * null input or when a read throws.
     */
    public static FilterInfo parseOnlineFilterInfo(JSONObject inObject, int groupId, int packIndex) {
        try {
            FilterInfo filterInfo = null;
            filterInfo = new FilterInfo();
            filterInfo.resType = ResType.ONLINE;

            if (inObject != null) {
                if (inObject.has("name_en")) {
                    filterInfo.name = inObject.getString("name_en");
                }
                if (inObject.has("name_cn")) {
                    filterInfo.name_cn = inObject.getString("name_cn");
                }
                if (inObject.has("name_tw")) {
                    filterInfo.name_tw = inObject.getString("name_tw");
                }
                if (inObject.has("icon")) {
                    filterInfo.icon = inObject.getString("icon");
                }
                if (inObject.has("bgColor")) {
                    filterInfo.mColor = inObject.getString("bgColor");
                }

            } else {
                return null;
            }
            return filterInfo;
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }


    }


    /**
     * Fills the given FilterInfo in place as LOCAL, turning smallIcon, lutPath and picPath into
     * absolute paths under the group's folder. An exception stops filling part-way: fields set
     * before the failing key keep their new values, and the error is only printed.
     */
    public static void fillLocalFilterInfo(FilterInfo filterInfo_, JSONObject inObject) {
        try {
            FilterInfo filterInfo = filterInfo_;
            if (filterInfo == null) {
                filterInfo = new FilterInfo();

            }
            filterInfo.resType = ResType.LOCAL;

            // Built from filterInfo.groupId, so the caller must set groupId first. For example,
            // groupId 5 and lutPath "a.png" give "<onlineRes dir>/filterGroup_5/a.png".
            String rootPath = OnlineResCache.getOnlineResDir() + "/filterGroup_" + filterInfo.groupId + "/";
            if (inObject != null) {
                if (inObject.has("name_en")) {
                    filterInfo.name = inObject.getString("name_en");
                }
                if (inObject.has("name_cn")) {
                    filterInfo.name_cn = inObject.getString("name_cn");
                }
                if (inObject.has("name_tw")) {
                    filterInfo.name_tw = inObject.getString("name_tw");
                }
                if (inObject.has("icon")) {
                    filterInfo.icon = inObject.getString("icon");
                }

                if (inObject.has("smallIcon")) {
                    filterInfo.smallIcon = rootPath + inObject.getString("smallIcon");
                }
                if (inObject.has("type")) {
                    filterInfo.type = inObject.getInt("type");
                }
                if (inObject.has("lutPath")) {
                    filterInfo.lutPath = rootPath + inObject.getString("lutPath");
                }
                if (inObject.has("picPath")) {
                    filterInfo.picPath = rootPath + inObject.getString("picPath");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns null if extraction fails, conf.json is missing, empty or unreadable, or parsing
     * fails. The paths parseLocalGroup builds point into the extracted folder only when fileName
     * is "filterGroup_" followed by the groupId in conf.json.
     */
    public static FilterGroup loadGroupFromArchive(byte[] archiveData, String fileName) {
        FilterGroup group = null;
        if (FilterGroupJsonParser.unzipGroupArchive(archiveData, fileName)) {
            // conf.json is expected at the top level of the folder that unzipGroupArchive extracts
            // to.
            final String confPath = OnlineResCache.getOnlineResDir() + "/" + fileName + "/conf.json";
            if (new File(confPath).exists()) {
                String jsonStr = null;
                try {
                    jsonStr = FilterGroupJsonParser.readTextFile(confPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonStr != null && jsonStr.length() > 0) {
                    try {

                        JSONObject json = new JSONObject(jsonStr);
                        if (json != null) {
                            group = FilterGroupJsonParser.parseLocalGroup(json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return group;

    }

    /**
     * Reads the whole file with the platform default charset and joins the lines without
     * separators. This is harmless for JSON because line breaks only occur between tokens.
     */
    public static String readTextFile(String fileName) throws IOException {

        StringBuffer sb = new StringBuffer();
        FileReader fr = new FileReader(fileName);
        BufferedReader br = new BufferedReader(fr);

        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }

        br.close();
        fr.close();

        return sb.toString();
    }

    /**
     * Writes the bytes to "<onlineRes dir>/<fileName>.zip", extracts them into "<onlineRes
     * dir>/<fileName>" and reports whether both steps succeeded.
     */
    private static boolean unzipGroupArchive(byte[] fileData, String fileName) {
        // A null or empty name would make the zip and folder paths point at the cache root itself,
        // so it is refused.
        if (fileName == null || fileName.length() == 0) {
            return false;
        }
        boolean result = false;
        String onlineCache = OnlineResCache.getOnlineResDir();
        String zipFilePath = onlineCache + "/" + fileName + ".zip";
        String folderFilePath = onlineCache + "/" + fileName;


        Log.v("TJsonParser", "TJsonParser zipFilePath:" + zipFilePath + " folderFilePath" + folderFilePath);
        File zipFile = new File(zipFilePath);
        if (!zipFile.exists()) {
            try {
                zipFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        // The result of this write decides whether extraction is attempted at all.
        result = ZipUtil.writeDataToFile(fileData, zipFilePath);
        Log.v("TJsonParser", "TJsonParser zipDatatoFile:" + result);
        if (result) {
            //unzip
            try {
                ZipUtil.unzipFile(zipFile, folderFilePath);

            } catch (Exception e) {
                Log.v("TJsonParser", "TJsonParser upZipFile fail! message:" + e.getMessage());
                result = false;
            }
            // The zip is deleted only after a successful extraction; after a failure it stays on
            // disk.
            if (result && zipFile.exists()) {
                zipFile.delete();
            }
        }
        return result;

    }
}
