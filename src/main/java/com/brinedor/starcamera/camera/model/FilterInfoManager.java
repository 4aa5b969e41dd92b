/*
 * Keeps the app's filter catalogue in memory: a list of filter groups, flat lists of the ordinary
 * filters and prisma entries those groups hold, the groups still marked for purchase, a favourites
 * group and a temporary online group. On first use the single instance loads the groups from a
 * saved JSON archive; if nothing is loaded it builds four built-in groups and writes them back in
 * the background. The flat lists are derived from the groups and are kept in step by
 * addCommonGroup, which also saves the archive and clears the purchase mark. Lookups are linear
 * scans by id. Only the group list is archived; favourites, temporary online data and the purchase
 * list are kept in memory.
 */
package com.brinedor.starcamera.camera.model;

import android.util.Log;

import com.brinedor.comlib.util.AsyncTask;
import com.brinedor.paintlab.PrismaApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import unnamed.PrefHelper;
import unnamed.PrismaInfo;
import unnamed.OnlineResCache;

/**
 * Single shared catalogue object. The getters hand out the lists by reference, so a caller that
 * modifies a returned list changes the manager's state directly.
 */
public class FilterInfoManager {
    /**
     * Created lazily by getInstance; the constructor reads the archive, so the first call pays
     * that cost.
     */
    private static FilterInfoManager instance;
    private static final String TAG = "FilterInfoManager";

    /**
     * All groups the user can pick from, with the most recently added first. This is the only list
     * written to the archive, and the background writer locks on it.
     */
    private ArrayList<FilterGroup> commonGroupArray = new ArrayList<>();//通用滤镜组集合
    /**
     * Flat list of every FilterInfo across the groups, in group order, used by id lookups and
     * favourite handling. It is filled either while the built-in groups are created or by
     * collectCommonFilters after loading.
     */
    private ArrayList<FilterInfo> commonFilters = new ArrayList<>();
    /**
     * Groups whose needBuy flag is set. findNeedBuyGroup fills it, and addCommonGroup prunes it
     * once a group with the same groupId is added.
     */
    private ArrayList<FilterGroup> needBuyGroupArray = new ArrayList<>();
    /**
     * Created on the first add or remove; getFavoriteGroup hides it while it holds no filters.
     */
    private FilterGroup favoriteGroup = null;
    /**
     * The list object is kept for the manager's lifetime; setTempInfo replaces its contents, not
     * the reference.
     */
    private ArrayList<FilterInfo> onlineTempInfo = new ArrayList<>();//在线滤镜组 滤镜集合
    private FilterGroup onlineTempGroup = null;//在线滤镜组
    private ArrayList<FilterGroup> downloadArray = new ArrayList<>();//下载滤镜组集合

    /**
     * Flat list of every PrismaInfo across the groups, filled the same way as commonFilters.
     */
    private ArrayList<PrismaInfo> commonPrismas = new ArrayList<>();//prisma模式 通用滤镜

    /**
     * Order matters. The archive is read first, built-in groups are made only when nothing was
     * loaded, and the purchase list is derived from whichever groups are present. The flat lists
     * are rebuilt only when still empty: initLocalFilters already fills both, so after it the
     * collect steps are skipped and no entry is added twice.
     */
    public FilterInfoManager() {
        unArchive();
        if (commonGroupArray != null && commonGroupArray.size() == 0) {
            initLocalFilters();
            archive();
        }
        findNeedBuyGroup();
        if (commonFilters == null || commonFilters.size() == 0) {
            collectCommonFilters();
        }
        if (commonPrismas == null || commonPrismas.size() == 0) {
            collectCommonPrismas();
        }
    }

    /**
     * Returns the one manager, building it on the first call.
     */
    public static FilterInfoManager getInstance() {
        if (instance == null) {
            synchronized (FilterInfoManager.class) {
                instance = new FilterInfoManager();
            }
        }
        return instance;
    }

    public ArrayList<FilterGroup> getDownloadArray() {
        return downloadArray;
    }

    /**
     * Replaces the reference, so a list obtained earlier from getDownloadArray no longer reflects
     * the manager's list.
     */
    public void setDownloadArray(ArrayList<FilterGroup> downloadArray) {
        this.downloadArray = downloadArray;
    }

    /**
     * Live list; addCommonGroup removes entries from it.
     */
    public ArrayList<FilterGroup> getNeedBuyGroupArray() {
        return needBuyGroupArray;
    }

    /**
     * Appends each group whose needBuy is true. The contains check, which relies on FilterGroup's
     * equality, keeps a repeated call from listing a group twice.
     */
    public void findNeedBuyGroup() { //查找需要购买的滤镜组集合
        if (commonGroupArray != null) {
            for (FilterGroup filterGroup : commonGroupArray) {
                if (filterGroup.needBuy && !needBuyGroupArray.contains(filterGroup)) {
                    needBuyGroupArray.add(filterGroup);
                }
            }
        }
    }

    /**
     * Live list; changes made through it reach the archive only on the next archive call.
     */
    public ArrayList<FilterGroup> getCommonGroupArray() {
        return commonGroupArray;
    }

    /**
     * Linear scan by groupId; addCommonGroup uses it to reject a group whose id is already
     * present.
     */
    public boolean isGroupExistById(int groupId) //商品组 ID为groupId 是否存在
    {
        if (commonGroupArray != null) {
            for (int i = 0, iSize = commonGroupArray.size(); i < iSize; i++) {
                if (commonGroupArray.get(i).groupId == groupId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A new group goes to index 0 so it appears before older ones. Its filters and prisma entries
     * are appended to the end of the flat lists so id lookups find them. The insert runs under the
     * list's lock, the same lock the background archive holds while serializing. If the id already
     * exists, nothing is added or archived, but the purchase mark is still cleared. Any exception
     * is printed and swallowed.
     */
    public void addCommonGroup(FilterGroup group) {
        try {
            if (group != null && commonGroupArray != null && !isGroupExistById(group.groupId))
            {
                synchronized (commonGroupArray) {
                    commonGroupArray.add(0, group);
                }

                for (int i = 0, iSize = group.filterInfos.size(); i < iSize; i++) {
                    commonFilters.add(group.filterInfos.get(i));
                }

                for (int i = 0, iSize = group.prismaInfos.size(); i < iSize; i++) {
                    commonPrismas.add(group.prismaInfos.get(i));
                }

                archive();
            }

            // The removal happens inside the for-each loop. The break right after it leaves the
            // loop before the iterator is used again, which would otherwise throw
            // ConcurrentModificationException.
            if (group != null && needBuyGroupArray != null) {//清除需要购买状态
                for (FilterGroup tmpGroup : needBuyGroupArray) {
                    if (tmpGroup.groupId == group.groupId) {
                        needBuyGroupArray.remove(tmpGroup);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds the first filter in commonFilters with this id and adds that same object to the
     * favourites; an unknown id does nothing. isFavorite is not set here and there is no duplicate
     * check, so two calls add the entry twice.
     */
    public void addFavoriteFilterById(int id) {//商品为收藏
        if (commonFilters != null) {
            for (int i = 0, iSize = commonFilters.size(); i < iSize; i++) {
                FilterInfo filterInfo = commonFilters.get(i);
                if (filterInfo.id == id) {
                    addFavoriteFilter(filterInfo);
                    break;
                }
            }
        }
    }

    /**
     * Returns null both when no favourites group exists and when it is empty, so callers need only
     * a null check.
     */
    public FilterGroup getFavoriteGroup() {
        if (favoriteGroup != null && favoriteGroup.filterInfos != null && favoriteGroup.filterInfos.size() != 0) {
            return favoriteGroup;
        } else {
            return null;
        }
    }

    /**
     * The favourites group is built on demand through generateSelfFavoriteGroup before the first
     * add.
     */
    public void addFavoriteFilter(FilterInfo info) {
        if (favoriteGroup == null) {
            favoriteGroup = new FilterGroup();
            favoriteGroup.generateSelfFavoriteGroup();
        }
        favoriteGroup.filterInfos.add(info);
    }

    /**
     * Matches by id rather than by object, so passing a copy of a filter also removes the stored
     * favourite. The first match in the favourites is unflagged and removed. The break after
     * remove keeps the index loop from reading past the shortened list. Nothing is archived here.
     */
    public void removeFavoriteFilter(FilterInfo info) {
        if (favoriteGroup == null) {
            favoriteGroup = new FilterGroup();
            favoriteGroup.generateSelfFavoriteGroup();
        }
        for (int i = 0, iSize = favoriteGroup.filterInfos.size(); i < iSize; i++) {
            FilterInfo favorite = favoriteGroup.filterInfos.get(i);
            if (favorite.id == info.id) {
                favorite.isFavorite = false;
                favoriteGroup.filterInfos.remove(favorite);
                break;
            }
        }
        // commonFilters is unflagged separately because the favourite entry may be a different
        // object with the same id.
        for (int i = 0, iSize = commonFilters.size(); i < iSize; i++) {
            FilterInfo filterInfo = commonFilters.get(i);
            if (filterInfo.id == info.id) {
                filterInfo.isFavorite = false;
                break;
            }
        }
    }

    /**
     * A null list is ignored and the previous contents stay. Otherwise the contents are replaced
     * in place, so a reference from getOnlineTempInfo stays valid and sees the new items. Passing
     * that same list in empties it, since clear runs before addAll.
     */
    public void setTempInfo(ArrayList<FilterInfo> infos) //在线滤镜组 滤镜集合
    {
        if (infos != null) {
            onlineTempInfo.clear();
            onlineTempInfo.addAll(infos);
        }
    }

    public ArrayList<FilterInfo> getOnlineTempInfo() //在线滤镜组 滤镜集合
    {
        return onlineTempInfo;
    }

    /**
     * Stores the reference as given; passing null clears it.
     */
    public void setTempGroup(FilterGroup group) //在线滤镜组
    {
        onlineTempGroup = group;
    }

    public FilterGroup getTempGroup() {//在线滤镜组
        return onlineTempGroup;
    }


    /**
     * Besides looking up the group, this clears its isNew flag, so merely fetching a group changes
     * it. It returns null when no group has the id.
     */
    public FilterGroup getFilterGroupById(int groupId) {
        if (commonGroupArray != null && commonGroupArray.size() > 0) {
            for (int i = 0, iSize = commonGroupArray.size(); i < iSize; i++) {
                if (commonGroupArray.get(i).groupId == groupId) {
                    commonGroupArray.get(i).isNew = false;
                    return commonGroupArray.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Returns the first filter with the id, or null. An exception inside the loop is only printed,
     * and null is returned then as well.
     */
    public FilterInfo getFilterInfoById(int id) {
        try {
            if (commonFilters != null) {
                for (FilterInfo info : commonFilters) {
                    if (info.id == id)
                        return info;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same search, over the prisma entries.
     */
    public PrismaInfo getPrismaInfoById(int id) {
        try {
            if (commonPrismas != null) {
                for (PrismaInfo info : commonPrismas) {
                    if (info.id == id)
                        return info;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Rebuilds the flat filter list after groups were loaded from the archive. It appends without
     * clearing, which is why the constructor calls it only while the list is empty. Groups with
     * null or empty filterInfos are skipped.
     */
    private void collectCommonFilters() {
        if (commonGroupArray != null) {
            for (FilterGroup group : commonGroupArray) {
                if (group.filterInfos != null && group.filterInfos.size() > 0) {
                    commonFilters.addAll(group.filterInfos);
                }
            }
        }
    }

    /**
     * Counterpart of collectCommonFilters for prismaInfos, called under the same empty-list
     * condition in the constructor.
     */
    private void collectCommonPrismas() {
        if (commonGroupArray != null) {
            for (FilterGroup group : commonGroupArray) {
                if (group.prismaInfos != null && group.prismaInfos.size() > 0) {
                    commonPrismas.addAll(group.prismaInfos);
                }
            }
        }
    }

    /**
     * Builds the four built-in groups in this order: 2003 and 2002 hold only prisma entries, 2001
     * and 2000 hold only ordinary filters. Each entry is added both to its group and to the
     * matching flat list, which is why the constructor skips the collect steps afterwards. The
     * group list and the prisma list are cleared first; commonFilters is not.
     */
    private void initLocalFilters() {
        if (commonGroupArray == null)
            commonGroupArray = new ArrayList<>();
        if (commonPrismas == null) {
            commonPrismas = new ArrayList<>();
        }
        commonPrismas.clear();
        commonGroupArray.clear();

        FilterGroup group = new FilterGroup();
        group.groupId = 2003;
        group.groupName = "Free";
        group.groupName_cn = "Free";
        group.groupName_tw = "Free";
        group.description = "Truth needs no color.";
        group.description_cn = "Truth needs no color.";
        group.description_tw = "Truth needs no color.";
        group.smallIcon = "file:///android_asset/filtericon/G4/d-17.png";
        group.bigIcon = "file:///android_asset/filtericon/" + "icon_big_free.jpg";
        group.minVer = "1.0";
        // Prisma groups get an empty filterInfos list, so collectCommonFilters adds nothing for
        // them.
        group.filterInfos = new ArrayList<>();
        group.needBuy = false;
        group.filterType = FilterType.Prisma;
        group.filterShowIconForBuy = "file:///android_asset/filtericon/" + "G4/d-17.png";

        // group.prismaInfos is added to without being created here, so FilterGroup must already
        // supply a non-null list. Prisma ids are fixed literals, not derived from the group id.
        PrismaInfo prismaInfo1 = new PrismaInfo();
        prismaInfo1.id = 10011;
        prismaInfo1.name = "F1";
        prismaInfo1.nameCn = "F1";
        prismaInfo1.nameTw = "F1";
        prismaInfo1.smallIcon = "file:///android_asset/filtericon/G4/a-23.png";
        prismaInfo1.icon = "https://images.example/img/450cdd304178a8eda00529875e4cee4d.jpg";
        group.prismaInfos.add(prismaInfo1);
        commonPrismas.add(prismaInfo1);

        PrismaInfo prismaInfo2 = new PrismaInfo();
        prismaInfo2.id = 100111;
        prismaInfo2.name = "F2";
        prismaInfo2.nameCn = "F2";
        prismaInfo2.nameTw = "F2";
        prismaInfo2.smallIcon = "file:///android_asset/filtericon/G4/b-30.png";
        prismaInfo2.icon = "https://images.example/img/ad096a43aac397502474b229a1087933.jpg";
        group.prismaInfos.add(prismaInfo2);
        commonPrismas.add(prismaInfo2);

        PrismaInfo prismaInfo3 = new PrismaInfo();
        prismaInfo3.id = 100121;
        prismaInfo3.name = "F3";
        prismaInfo3.nameCn = "F3";
        prismaInfo3.nameTw = "F3";
        prismaInfo3.smallIcon = "file:///android_asset/filtericon/G4/d-17.png";
        prismaInfo3.icon = "https://images.example/img/da28c87f5ee95df562174a06c4e6d00c.jpg";
        group.prismaInfos.add(prismaInfo3);
        commonPrismas.add(prismaInfo3);

        PrismaInfo prismaInfo4 = new PrismaInfo();
        prismaInfo4.id = 100131;
        prismaInfo4.name = "F4";
        prismaInfo4.nameCn = "F4";
        prismaInfo4.nameTw = "F4";
        prismaInfo4.smallIcon = "file:///android_asset/filtericon/G4/e-18.png";
        prismaInfo4.icon = "https://images.example/img/e5494a0f9a0cf127f0dfb8df78435943.jpg";
        group.prismaInfos.add(prismaInfo4);
        commonPrismas.add(prismaInfo4);

        PrismaInfo prismaInfo5 = new PrismaInfo();
        prismaInfo5.id = 10013;
        prismaInfo5.name = "F5";
        prismaInfo5.nameCn = "F5";
        prismaInfo5.nameTw = "F5";
        prismaInfo5.smallIcon = "file:///android_asset/filtericon/G4/kandinsky.png";
        prismaInfo5.icon = "https://images.example/img/cb9a93683866be78487cb320f2a255b7.jpg";
        group.prismaInfos.add(prismaInfo5);
        commonPrismas.add(prismaInfo5);

        PrismaInfo prismaInfo6 = new PrismaInfo();
        prismaInfo6.id = 100157;
        prismaInfo6.name = "F6";
        prismaInfo6.nameCn = "F6";
        prismaInfo6.nameTw = "F6";
        prismaInfo6.smallIcon = "file:///android_asset/filtericon/G4/l-21.png";
        prismaInfo6.icon = "https://images.example/img/2fb4f7abc7a50ae7918c9b7bd00ac87d.jpg";
        group.prismaInfos.add(prismaInfo6);
        commonPrismas.add(prismaInfo6);

        commonGroupArray.add(group);


        // Second prisma-only group; unlike the first, it sets resType to ASSET.
        group = new FilterGroup();
        group.groupId = 2002;
        group.groupName = "Jazzy";
        group.groupName_cn = "Jazzy";
        group.groupName_tw = "Jazzy";
        group.resType = ResType.ASSET;
        group.description = "You're uinique，nothing can replace you.";
        group.description_cn = "You're uinique，nothing can replace you.";
        group.description_tw = "You're uinique，nothing can replace you.";
        group.smallIcon = "file:///android_asset/filtericon/G7/d-18.png";
        group.bigIcon = "file:///android_asset/filtericon/" + "icon_big_jazz.jpg";
        group.minVer = "1.0";
        group.filterInfos = new ArrayList<>();
        group.needBuy = false;
        group.filterType = FilterType.Prisma;
        group.filterShowIconForBuy = "file:///android_asset/filtericon/" + "G7/d-18.png";

        PrismaInfo prismaInfo7 = new PrismaInfo();
        prismaInfo7.id = 10017;
        prismaInfo7.name = "J1";
        prismaInfo7.nameCn = "J1";
        prismaInfo7.nameTw = "J1";
        prismaInfo7.smallIcon = "file:///android_asset/filtericon/G7/a-19.png";
        prismaInfo7.icon = "https://images.example/img/d98f3aff28ce1c02559d284e8e6bb6ec.jpg";
        group.prismaInfos.add(prismaInfo7);
        commonPrismas.add(prismaInfo7);

        PrismaInfo prismaInfo8 = new PrismaInfo();
        prismaInfo8.id = 100117;
        prismaInfo8.name = "J2";
        prismaInfo8.nameCn = "J2";
        prismaInfo8.nameTw = "J2";
        prismaInfo8.smallIcon = "file:///android_asset/filtericon/G7/a-22.png";
        prismaInfo8.icon = "https://images.example/img/724572445a83e10f78271b26ccb01c1a.jpg";
        group.prismaInfos.add(prismaInfo8);
        commonPrismas.add(prismaInfo8);

        PrismaInfo prismaInfo9 = new PrismaInfo();
        prismaInfo9.id = 100125;
        prismaInfo9.name = "J3";
        prismaInfo9.nameCn = "J3";
        prismaInfo9.nameTw = "J3";
        prismaInfo9.smallIcon = "file:///android_asset/filtericon/G7/d-18.png";
        prismaInfo9.icon = "https://images.example/img/d9bdde52f221166604d35a999297749e.jpg";
        group.prismaInfos.add(prismaInfo9);
        commonPrismas.add(prismaInfo9);

        PrismaInfo prismaInfo10 = new PrismaInfo();
        prismaInfo10.id = 100134;
        prismaInfo10.name = "J4";
        prismaInfo10.nameCn = "J4";
        prismaInfo10.nameTw = "J4";
        prismaInfo10.smallIcon = "file:///android_asset/filtericon/G7/e-12.png";
        prismaInfo10.icon = "https://images.example/img/136762325014dad482f71b3c6eb0e684.jpg";
        group.prismaInfos.add(prismaInfo10);
        commonPrismas.add(prismaInfo10);

        PrismaInfo prismaInfo11 = new PrismaInfo();
        prismaInfo11.id = 100155;
        prismaInfo11.name = "J5";
        prismaInfo11.nameCn = "J5";
        prismaInfo11.nameTw = "J5";
        prismaInfo11.smallIcon = "file:///android_asset/filtericon/G7/hair2.png";
        prismaInfo11.icon = "https://images.example/img/6bdccfd500b08abddf082397a01012eb.jpg";
        group.prismaInfos.add(prismaInfo11);
        commonPrismas.add(prismaInfo11);

        PrismaInfo prismaInfo12 = new PrismaInfo();
        prismaInfo12.id = 100158;
        prismaInfo12.name = "J6";
        prismaInfo12.nameCn = "J6";
        prismaInfo12.nameTw = "J6";
        prismaInfo12.smallIcon = "file:///android_asset/filtericon/G7/l-26.png";
        prismaInfo12.icon = "https://images.example/img/7339c9bbf53e9e0f427f98331e701ab6.jpg";
        group.prismaInfos.add(prismaInfo12);
        commonPrismas.add(prismaInfo12);

        commonGroupArray.add(group);

        // First group of ordinary filters. Ids are groupId * 100 plus a slot number, for example
        // 2001 * 100 + 1 = 200101. Slots 2 and 7 are not used, so the ids are not consecutive.
        group = new FilterGroup();
        group.groupId = 2001;
        group.groupName = "Nostalgia";
        group.groupName_cn = "怀旧";
        group.groupName_tw = "懷舊";
        group.description = "Back to the past and recall time & tide.";
        group.description_cn = "时光隧道里流淌着青春的记忆";
        group.description_tw = "時光隧道裏流淌著青春的記憶";
        group.smallIcon = "file:///android_asset/filtericon/" + "icon_type_Nostalgia.jpg";
        group.resType = ResType.ASSET;
        group.bigIcon = "https://images.example/img/f4cb0c7dabaa4fa4112e96fddd023e32.jpg";
        group.minVer = "1.0";
        group.filterShowIconForBuy = "file:///android_asset/filtericon/" + "F2/group2.jpg";
        group.filterInfos = new ArrayList<>();

        // Slot 0 is the "Original" entry: it has an empty icon, and sets no lutPath and no
        // resType.
        FilterInfo info = new FilterInfo();
        info.id = group.groupId * 100 + 0;
        info.name = "Original";
        info.name_cn = "原图";
        info.name_tw = "原圖";
        info.icon = "";
        info.smallIcon = "file:///android_asset/filtericon/" + "icon_type_Nostalgia.jpg";
        info.type = -1;
        group.filterInfos.add(info);
        commonFilters.add(info);

        info = new FilterInfo();
        info.id = group.groupId * 100 + 1;
        info.name = "Sunlight";
        info.name_cn = "日光";
        info.name_tw = "日光";
        info.icon = "https://images.example/img/2e804b2dfa6602cdc2f91f41bc24a7c9.jpg";
        info.smallIcon = "https://images.example/img/368070a2156d64fc055ca8fd78eee3b2.jpg";
        info.resType = ResType.ASSET;
        info.type = -1;
        // lutPath is built by string concatenation, so 5 gives "fotobeauty/filter/5.png". These
        // are relative paths, unlike the file URLs used for icons.
        info.lutPath = "fotobeauty/filter/" + 5 + ".png";
        group.filterInfos.add(info);
        commonFilters.add(info);

        info = new FilterInfo();
        info.id = group.groupId * 100 + 3;
        info.name = "Film";
        info.name_cn = "胶片";
        info.name_tw = "膠片";
        info.icon = "https://images.example/img/cacbed079ea5ac0f56bc47205c526b55.jpg";
        info.smallIcon = "https://images.example/img/0cfdd2b9f4f08d6c3f6420e089abc10a.jpg";
        info.resType = ResType.ASSET;
        info.type = -1;
        info.lutPath = "fotobeauty/filter/" + 11 + ".png";
        group.filterInfos.add(info);
        commonFilters.add(info);

        info = new FilterInfo();
        info.id = group.groupId * 100 + 4;
        info.name = "Movie";
        info.name_cn = "老电影";
        info.name_tw = "老電影";
        info.icon = "https://images.example/img/3f54e2157bfd79b17d2288ee2deda619.jpg";
        info.smallIcon = "https://images.example/img/7bec513971d51edbe5037f99ade12ff7.jpg";
        info.resType = ResType.ASSET;
        info.type = -1;
        info.lutPath = "fotobeauty/filter/" + 49 + ".png";
        group.filterInfos.add(info);
        commonFilters.add(info);

        info = new FilterInfo();
        info.id = group.groupId * 100 + 5;
        info.name = "Dust-landen";
        info.name_cn = "尘封";
        info.name_tw = "塵封";
        info.icon = "https://images.example/img/6e60178fced3de134c0cdd0c35ffeb24.jpg";
        info.smallIcon = "https://images.example/img/90dfe6b0615ae3b22dd8447e05ab38ef.jpg";
        info.resType = ResType.ASSET;
        info.type = -1;
        info.lutPath = "fotobeauty/filter/" + 36 + ".png";
        group.filterInfos.add(info);
        commonFilters.add(info);

        // Entries with type 5 or 8 also set picPath, a second image path next to lutPath; the type
        // -1 entries do not.
        info = new FilterInfo();
        info.id = group.groupId * 100 + 6;
        info.name = "Waves";
        info.name_tw = "碧波";
        info.name_cn = "碧波";
        info.icon = "https://images.example/img/051b19c75aa06767f7012be9fcd03fa2.jpg";
        info.smallIcon = "https://images.example/img/7a675f16f0fb408c69463ea0dab79916.jpg";
        info.resType = ResType.ASSET;
        info.type = 5;
        info.lutPath = "fotobeauty/filter/" + 39 + ".png";
        info.picPath = "fotobeauty/filter/" + 119 + ".jpg";
        group.filterInfos.add(info);
        commonFilters.add(info);

        info = new FilterInfo();
        info.id = group.groupId * 100 + 8;
        info.name = "Fold-Over";
        info.name_cn = "叠影";
        info.name_tw = "疊影";
        info.icon = "https://images.example/img/11e95f8061eef1a4f35ef879029b9c53.jpg";
        info.smallIcon = "https://images.example/img/290038da90a69d7706fdaefc1204ad69.jpg";
        info.resType = ResType.ASSET;
        info.type = 5;
        info.lutPath = "fotobeauty/filter/" + 27 + ".png";
        info.picPath = "fotobeauty/filter/" + 125 + ".jpg";
        group.filterInfos.add(info);
        commonFilters.add(info);

        commonGroupArray.add(group);

        // Pure uses slots 0, 1, 3, 5 and 6, giving ids from 200000 to 200006. It never sets
        // needBuy, resType or filterShowIconForBuy, so FilterGroup's defaults stay.
        group = new FilterGroup();
        group.groupId = 2000;
        group.groupName = "Pure";
        group.groupName_cn = "清韵";
        group.groupName_tw = "清韻";
        group.description = "Enjoy silence and peace.";
        group.description_cn = "静静地享受清新与美好";
        group.description_tw = "靜靜地享受清新與美好";
        group.smallIcon = "file:///android_asset/filtericon/" + "icon_type_pure.png";
        group.bigIcon = "https://images.example/img/2f15647bbe112a762dc366ed9cf07907.jpg";
        group.minVer = "1.0";
        group.filterInfos = new ArrayList<>();

        info = new FilterInfo();
        info.id = group.groupId * 100 + 0;
        info.name = "Original";
        info.name_tw = "原圖";
        info.name_cn = "原图";
        info.icon = "";
        info.smallIcon = "file:///android_asset/filtericon/" + "icon_type_pure.png";
        info.type = -1;
        group.filterInfos.add(info);
        commonFilters.add(info);

        info = new FilterInfo();
        info.id = group.groupId * 100 + 1;
        info.name = "Sweet";
        info.name_cn = "甜美";
        info.name_tw = "甜美";
        info.icon = "https://images.example/img/836866306ba6a326f497ddb803a2e63d.jpg";
        info.smallIcon = "https://images.example/img/f6eea549fc44771dbe7e14f41d798500.jpg";
        info.resType = ResType.ASSET;
        info.type = -1;
        info.lutPath = "fotobeauty/filter/" + 17 + ".png";
        group.filterInfos.add(info);
        commonFilters.add(info);

        info = new FilterInfo();
        info.id = group.groupId * 100 + 3;
        info.name = "Camellia";
        info.name_cn = "山茶";
        info.name_tw = "山茶";
        info.icon = "https://images.example/img/48097dc43b948aecfe5ad8ea8a15fa91.jpg";
        info.smallIcon = "https://images.example/img/583f9031de8dfb155590ce7c4913e0af.jpg";
        info.resType = ResType.ASSET;
        info.type = -1;
        info.lutPath = "fotobeauty/filter/" + 9 + ".png";
        group.filterInfos.add(info);
        commonFilters.add(info);

        info = new FilterInfo();
        info.id = group.groupId * 100 + 5;
        info.name = "Moment";
        info.name_cn = "瞬间";
        info.name_tw = "瞬間";
        info.icon = "https://images.example/img/6ac27302ded3fe3300ca5a14ad897eda.jpg";
        info.smallIcon = "https://images.example/img/52f2c7c90b8c67fb53a3a0b80316fd68.jpg";
        info.resType = ResType.ASSET;
        info.type = -1;
        info.lutPath = "fotobeauty/filter/" + 39 + ".png";
        group.filterInfos.add(info);
        commonFilters.add(info);

        info = new FilterInfo();
        info.id = group.groupId * 100 + 6;
        info.name = "Purity";
        info.name_cn = "纯粹";
        info.name_tw = "純粹";
        info.icon = "https://images.example/img/a9672810469b75ee40c16760810f7b13.jpg";
        info.smallIcon = "https://images.example/img/996a5feeb79b9736e9c31d09382fd572.jpg";
        info.resType = ResType.ASSET;
        info.type = 8;
        info.lutPath = "fotobeauty/filter/" + 13 + ".png";
        info.picPath = "fotobeauty/filter/" + 170 + ".jpg";
        group.filterInfos.add(info);
        commonFilters.add(info);
        commonGroupArray.add(group);
        // Copies each prisma's icon into iconPath once all built-in entries exist, covering both
        // prisma groups. Groups added later through addCommonGroup are not touched by this loop.
        for (PrismaInfo p : commonPrismas) {
            p.iconPath = p.icon;
        }

    }

    /**
     * Replaces the group list's contents with the archived groups, parsed by Gson as a list of
     * FilterGroup; the list object itself is kept. When the loaded text parses to null, the list
     * stays empty and the constructor falls back to the built-in groups. Any exception, including
     * a parse error, is printed and leaves the list as it was.
     */
    private void unArchive() {//deletePreArchive为true时不读取归档
        try {
            // When deletePreArchive is true, the saved archive is not read this once: the flag is
            // cleared and the manager starts from the built-in groups.
            if (PrefHelper.getBoolean(PrismaApplication.context, "deletePreArchive", false)) {
                PrefHelper.putBoolean(PrismaApplication.context, "deletePreArchive", false);
            } else {
                String archiveJson = (String) OnlineResCache.loadFilterArchive();

                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // FilterGroup objects rather than plain maps.
                Type type = new TypeToken<ArrayList<FilterGroup>>() {
                }.getType();
                ArrayList<FilterGroup> unArchiveGroups = gson.fromJson(archiveJson, type);

                if (unArchiveGroups != null && commonGroupArray != null) {
                    commonGroupArray.clear();
                    commonGroupArray.addAll(unArchiveGroups);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only schedules the write and returns at once. The saved state is whatever commonGroupArray
     * holds when the background task runs, not when archive was called. Scheduling errors are
     * printed.
     */
    public void archive() {//序列化
        try {
            new AsyncArchiveTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner, non-static class, so it reads the manager's commonGroupArray directly at run time.
     */
    class AsyncArchiveTask extends AsyncTask<Void, Void, Void> {
        /**
         * onPreExecute and onPostExecute add nothing beyond the base class.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.v(TAG,"FilterInfoManager AsyncArChiveTask archive begin size:" + commonGroupArray.size());
            // An empty list is never written, so an earlier archive stays on disk. The list is
            // serialized under its lock, so a group added meanwhile waits; save errors are printed.
            if (commonGroupArray != null && commonGroupArray.size() > 0) {
                Gson gson = new Gson();
                try {
                    synchronized (commonGroupArray) {
                        OnlineResCache.saveFilterArchive(gson.toJson(commonGroupArray));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            Log.v(TAG,"FilterInfoManagerAsyncArChiveTask  archive end");
            // The task yields no result, so callers are not told whether the save succeeded.
            return null;
        }

    }

}
