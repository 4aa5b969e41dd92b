package com.brinedor.starcamera.camera.model;

import java.util.ArrayList;

import unnamed.PrismaInfo;

/**
 * A filter group as built in, parsed from the server list or a downloaded archive, and saved
 * with Gson. Groups that never set filterType are Filter groups.
 */
public class FilterGroup {
    public int groupId;
    public String groupName;
    public String groupName_cn;
    public String groupName_tw;
    public String description;
    public String description_cn;
    public String description_tw;
    public String smallIcon;
    public String bigIcon;
    public String minVer;
    public String groupZipUrl;
    public String skuId;
    public String filterShowIconForBuy;
    public boolean needRate;
    public boolean needBuy;
    public boolean isNew;
    public FilterType filterType = FilterType.Filter;
    public ResType resType;
    public ArrayList<FilterInfo> filterInfos = new ArrayList<>();
    public ArrayList<PrismaInfo> prismaInfos = new ArrayList<>();

    public void generateSelfFavoriteGroup() {
        groupId = -1;
        groupName = "Favorite";
        groupName_cn = "收藏";
        groupName_tw = "收藏";
        filterType = FilterType.Filter;
        resType = ResType.LOCAL;
        filterInfos = new ArrayList<>();
    }
}
