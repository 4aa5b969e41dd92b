/*
 * Shows a two-level filter picker: a folder list of filter groups and an expand list of the
 * filters inside one group, stacked in one FrameLayout and swapped with slide and fade animations.
 * initView inflates the layout and calls initLists. initLists fills the folder list from the
 * manager's common groups and then has requestFilter merge in online groups, taken from the
 * manager's cached download array or fetched over HTTP. Tapping a group that the manager already
 * holds opens its filters; tapping one it does not hold stores it as the temp group and asks the
 * listener to download it. Filter taps go to the listener and are tracked as a pending selection,
 * which filterUseSuccess confirms and restoreConfirmedItem returns to.
 */
package com.brinedor.starcamera.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.brinedor.ad.ApplicationState;
import com.brinedor.coolart.R;
import com.brinedor.paintlab.PrismaApplication;
import com.brinedor.prisma.AppPayHelpr;
import com.brinedor.starcamera.camera.adapter.FilterAdapter;
import com.brinedor.starcamera.camera.model.FilterGroup;
import com.brinedor.starcamera.camera.model.FilterInfo;
import com.brinedor.starcamera.camera.model.FilterInfoManager;
import com.brinedor.starcamera.camera.model.FilterType;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.AnalyticsHelper;
import unnamed.FilterGroupJsonParser;
import unnamed.FilterItem;
import unnamed.HttpClient;
import unnamed.JsonResponseHandler;
import unnamed.LocaleUtil;
import unnamed.MaterialApi;
import unnamed.PrismaInfo;
import unnamed.SharedPrefsHelper;

/**
 * A FrameLayout that holds both lists; after each swap animation ends, only the list brought to
 * the front stays visible.
 */
public class FilterFolderListView extends FrameLayout {
    private FrameLayout folderLayout;//主list
    private FrameLayout expandLayout;//展开list
    /**
     * Shows groupList through groupAdapter; its first item is always the More entry.
     */
    private FilterListView folderListView;
    /**
     * Shows expandList, which is rebuilt for each group the user opens.
     */
    private FilterListView expandListView;

    private Button btnBlur;
    private Button btnVignette;
    private ImageButton btnBack;

    private final String TAG = "FilterFolderListView";

    /**
     * Backs groupAdapter. It is changed in place and then handed to the adapter again, followed by
     * notifyDataSetChanged.
     */
    private ArrayList<FilterItem> groupList=new ArrayList<FilterItem>();
    /**
     * One list reused for every opened group: handleExpandListByGroup clears it before refilling
     * it.
     */
    private ArrayList<FilterItem> expandList=new ArrayList<FilterItem>();

    private FilterAdapter groupAdapter = null;
    private FilterAdapter expandAdapter = null;

    /**
     * -1 means no selection yet. The confirmed fields keep the last selection confirmed by
     * filterUseSuccess.
     */
    private int selectedFilterId = -1;
    private int confirmedFilterId = -1;
    private int selectedGroup = -1;
    private int confirmedGroup = -1;

    /**
     * Group id that Korean locales place first, right after More. The merge code and updateDatas
     * compare against it.
     */
    private final int FIRST_FILTER_ID = 229;

    /**
     * Copy of the last online group list that was merged. updateDatas rebuilds from it without a
     * new request, and folder clicks search it for the group to download.
     */
    private ArrayList<FilterGroup> onlineGroups = new ArrayList<FilterGroup>();

    // set once the first free, not yet downloaded online group has been moved to the front
    private boolean movedToFront = false;

    /**
     * Receives every user action from this view. Each call site checks for a null listener first,
     * so the view also works with no listener set.
     */
    public interface OnFilterFolderListener {
        public void onFilterSelected(int filterId, String filterName, boolean isEdit, FilterType filterType);
        public void onBlurChanged(boolean blur);
        public void onVignetteChanged(boolean vignette);
        public void onGroupDownloadRequested();
        public void onMoreRequested();
    }

    private OnFilterFolderListener mListener;

    public FilterFolderListView(Context context) {
        super(context);
        initView();
    }

    public FilterFolderListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public FilterFolderListView (Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The four container and list fields must be found before initLists, because initLists
     * attaches adapters and listeners to them.
     */
    private void initView(){
        LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.view_folder_list, this, true);

        setBackgroundColor(getResources().getColor(R.color.bg_viewhandle));

        folderLayout = (FrameLayout)view.findViewById(R.id.ly_folder);
        expandLayout = (FrameLayout)view.findViewById(R.id.ly_expand);
        folderListView = (FilterListView)view.findViewById(R.id.listview_folder);
        expandListView = (FilterListView)view.findViewById(R.id.listview_expand);

        initLists();


        btnBlur = (Button)view.findViewById(R.id.btn_blur);
        btnVignette = (Button)view.findViewById(R.id.btn_vignette);

        btnBack = (ImageButton)view.findViewById(R.id.btn_back);

        // Back returns to the folder list: the expand layout fades out and is hidden when its
        // animation ends, while the folder layout slides in and stays visible.
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                folderLayout.bringToFront();
                setAnimation(expandLayout, R.anim.fade_out, false);
                setAnimation(folderLayout, R.anim.slide_from_right, true);
            }
        });


        btnBlur.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state holds the toggle, so the listener always receives
                // the new value after the flip.
                btnBlur.setSelected(!btnBlur.isSelected());
                if(mListener != null) {
                    mListener.onBlurChanged(btnBlur.isSelected());
                }
            }
        });
        btnVignette.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnVignette.setSelected(!btnVignette.isSelected());
                if(mListener != null) {
                    mListener.onVignetteChanged(btnVignette.isSelected());
                }
            }
        });
    }

    /**
     * Called from initLists only after groupAdapter exists, because the merge result is pushed
     * straight into it.
     */
    private void requestFilter(){

        if(FilterInfoManager.getInstance().getDownloadArray().size() > 0 ){
            mergeLocalAndOnlineData(FilterInfoManager.getInstance().getDownloadArray());
            groupAdapter.setArrayList(groupList);
            groupAdapter.notifyDataSetChanged();
        }else{
            try {
                String urlStr = MaterialApi.getMaterialListUrl(getContext());
                Log.e(TAG, "url:" + urlStr);
                HttpClient client = new HttpClient();
                // Uses a timeout value of 10000 with the HttpClient; exceptions thrown while
                // building or sending the request are caught and printed.
                client.setTimeout(10000);
                client.get(PrismaApplication.context, urlStr, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (response != null) {
                            mergeLocalAndOnlineData(FilterGroupJsonParser.parseGroupList(response));
                            groupAdapter.setArrayList(groupList);
                            groupAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String description) {
                        Log.e(TAG, "onFailure code:" + statusCode + " description:" + description);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends online groups that the manager does not hold to groupList and never removes existing
     * entries. A null list is ignored. Every online group, held or not, is also passed to
     * handNeedBuy.
     */
    private void mergeLocalAndOnlineData(ArrayList<FilterGroup> onlineArrayList){
        if (onlineArrayList != null) {
            // Only the first fetched list is cached in the manager, so later requestFilter calls
            // reuse it instead of fetching again.
            if (FilterInfoManager.getInstance().getDownloadArray().size() <= 0) {
                FilterInfoManager.getInstance().setDownloadArray(onlineArrayList);
            }
            onlineGroups.clear();
            onlineGroups.addAll(onlineArrayList);
            int size = onlineArrayList.size();
            movedToFront = false;
            // Walks the online list from the end. Example with free, unheld groups [X, Y, Z] and
            // groupList [More, L]: Z is the first one seen and moves to index 1, then Y and X are
            // appended, giving [More, Z, L, Y, X].
            int i = size - 1;
            for (; i >= 0; i--) {
                FilterGroup group = onlineArrayList.get(i);
                if (!FilterInfoManager.getInstance().isGroupExistById(group.groupId)) {
                    if (group.filterType == FilterType.Filter) {
                        String groupName = group.groupName;
                        if (LocaleUtil.isSimplifiedChinese()) {
                            groupName = group.groupName_cn;
                        } else if (LocaleUtil.isTraditionalChinese()) {
                            groupName = group.groupName_tw;
                        }
                        FilterItem item = new FilterItem(group.groupId, groupName, group.smallIcon, group.resType, group.filterType);
                        // A group is shown as a placeholder only when it needs buying, neither its
                        // own SKU nor the all-groups product is purchased, and ads are not
                        // removed.
                        item.isPlaceholder = group.needBuy && !SharedPrefsHelper.isPurchased(group.skuId)&&!SharedPrefsHelper.isPurchased(AppPayHelpr.getAllBuyProductId(getContext()))
                                && !ApplicationState.isAdRemoved();
                        // New groups are flagged hidden through isHidden.
                        item.isHidden = group.isNew;
                        if (isKorean() && item.id == FIRST_FILTER_ID) {
                            // Index 1 is the slot right after the More item that initLists
                            // already put at index 0. Example: [More, A, B] becomes [More, 229, A,
                            // B].
                            groupList.add(1, item);
                        } else if ((!movedToFront) && (!item.isMoreItem) && (!item.isPlaceholder) && !FilterInfoManager.getInstance().isGroupExistById(item.id)) {
                            movedToFront = true;
                            groupList.add(1, item);
                        } else {
                            groupList.add(item);
                        }
                    } else {
                        String groupName = group.groupName;
                        if (LocaleUtil.isSimplifiedChinese()) {
                            groupName = group.groupName_cn;
                        } else if (LocaleUtil.isTraditionalChinese()) {
                            groupName = group.groupName_tw;
                        }
                        FilterItem item = new FilterItem(group.groupId, groupName, group.smallIcon, group.resType, group.filterType);
                        item.isPlaceholder = group.needBuy && !SharedPrefsHelper.isPurchased(group.skuId)&&!SharedPrefsHelper.isPurchased(AppPayHelpr.getAllBuyProductId(getContext()))
                                && !ApplicationState.isAdRemoved();
                        item.isHidden = group.isNew;
                        if (isKorean() && item.id == FIRST_FILTER_ID) {
                            groupList.add(1, item);
                        } else if ((!movedToFront) && !item.isMoreItem && (!item.isPlaceholder) && !FilterInfoManager.getInstance().isGroupExistById(item.id)) {
                            movedToFront = true;
                            groupList.add(1, item);
                        } else {
                            groupList.add(item);
                        }
                    }
                }
                // Runs for held groups too, so the need-buy array covers every online group that
                // requires purchase.
                handNeedBuy(group);
            }
        }
    }
    /**
     * Adds the group to the manager's need-buy array only when it needs buying and no entry with
     * the same groupId is already there, so repeated merges add no duplicates.
     */
    private void handNeedBuy(FilterGroup group){
        boolean isHas = false;
        ArrayList<FilterGroup> arrayList = FilterInfoManager.getInstance().getNeedBuyGroupArray();
        if(arrayList != null){
            int size = arrayList.size();
            for(int i = 0; i < size; ++i){
                FilterGroup itemGroup = arrayList.get(i);
                isHas = (itemGroup.groupId == group.groupId) ? true : isHas;
            }
        }
        if(!isHas)
        {
            if(group.needBuy)
                arrayList.add(group);
        }

    }
    /**
     * Builds groupList from the common groups, adds the More item, wires both adapters and both
     * click listeners, and starts loading the online groups.
     */
    private void initLists() {


        final ArrayList<FilterGroup> resourceArrayList = new ArrayList<FilterGroup>();
        resourceArrayList.addAll(FilterInfoManager.getInstance().getCommonGroupArray());
        if(resourceArrayList.size() > 0){
            for(FilterGroup item : resourceArrayList){
                if (item.filterType == FilterType.Filter) {
                    String groupName = item.groupName;
                    if (LocaleUtil.isSimplifiedChinese()) {
                        groupName = item.groupName_cn;
                    } else if (LocaleUtil.isTraditionalChinese()) {
                        groupName = item.groupName_tw;
                    }
                    FilterItem fi = new FilterItem(item.groupId, groupName, item.smallIcon, item.resType, item.filterType);
                    // Group 229 goes to index 0 for now; adding More at index 0 below shifts it to
                    // index 1. Example: [A, B] with 229 gives [229, A, B] and then [More, 229, A,
                    // B].
                    if(isKorean() && fi.id == FIRST_FILTER_ID)
                    {
                        groupList.add(0, fi);
                    }else{
                        groupList.add(fi);
                    }

                }else{
                    String groupName = item.groupName;
                    if (LocaleUtil.isSimplifiedChinese()) {
                        groupName = item.groupName_cn;
                    } else if (LocaleUtil.isTraditionalChinese()) {
                        groupName = item.groupName_tw;
                    }
                    FilterItem fi = new FilterItem(item.groupId, groupName, item.smallIcon, item.resType, item.filterType);
                    if(isKorean() && fi.id == FIRST_FILTER_ID)
                    {
                        groupList.add(0, fi);
                    }else {
                        groupList.add(fi);
                    }
                }
            }
        }

         // More is always inserted last, at index 0, so every index-1 insertion in
         // mergeLocalAndOnlineData lands directly after it.
         groupList.add(0, FilterItem.createMore());

        groupAdapter = new FilterAdapter(getContext(), groupList);
        expandAdapter = new FilterAdapter(getContext(), expandList);

        groupAdapter.setFolder(true);
        folderListView.setAdapter(groupAdapter);

        // The expand list keeps its first slot empty; the folder list does not.
        expandListView.setFirstItemEmpty(true);
        expandAdapter.setFolder(false);
        expandListView.setAdapter(expandAdapter);

        // Only the folder list is visible at start.
        expandLayout.setVisibility(INVISIBLE);
        // Must follow the creation of groupAdapter, because the merge result is pushed straight
        // into it.
        requestFilter();

        folderListView.setCommonListener(new FilterListView.FilterListener() {
            @Override
            public void onItemSelected(int position, FilterItem item, boolean isEdit) {
                try {
                    // Records the tapped group even when it is not held yet. The value is logged
                    // and later confirmed by filterUseSuccess.
                    selectedGroup = item.id;
                    AnalyticsHelper.logEvent(PrismaApplication.context, "Filter_Group_Holderid_Click", String.valueOf(selectedGroup));

                    // Groups that the manager does not hold are downloaded instead of opened. If
                    // several online groups share the id, the last match becomes the temp group.
                    if (!FilterInfoManager.getInstance().isGroupExistById(item.id)) {
                        if(onlineGroups != null) {
                            for (FilterGroup group : onlineGroups) {
                                if (group.groupId == item.id) {
                                    FilterInfoManager.getInstance().setTempGroup(group);
                                }
                            }
                        }
                        if(mListener != null) {
                            mListener.onGroupDownloadRequested();
                        }


                    } else {
                        // The group is looked up by the id at the tapped position in groupList. If
                        // the lookup returns null, the expand list keeps its previous contents but
                        // is still shown.
                        FilterGroup group = FilterInfoManager.getInstance().getFilterGroupById(groupList.get(position).id);
                        // The expand list is refilled before the layouts swap, so the slide-in
                        // already shows the new group's filters.
                        handleExpandListByGroup(group);
                        expandListView.setArrayList(expandList);
                        expandListView.scrolltoCurrentItem();
                        expandLayout.bringToFront();
                        setAnimation(folderLayout, R.anim.fade_out_longtime, false);
                        setAnimation(expandLayout, R.anim.slide_from_left, true);
                    }
                }catch (Exception e){e.printStackTrace();}

            }

            @Override
            public void onFolderClick() {

                if(mListener != null)
                    mListener.onMoreRequested();


            }
        });

        expandListView.setCommonListener(new FilterListView.FilterListener() {
            @Override
            public void onItemSelected(int position, FilterItem item, boolean isEdit) {
                // The tap is ignored, and selectedFilterId stays unchanged, when the item is null
                // or no listener is set.
                if(item != null && mListener != null) {
                    Log.e(TAG, "expandListView OnItemClicked:" + item.name + ", type=" + item.filterType);
                    selectedFilterId = item.id;
                    AnalyticsHelper.logEvent(PrismaApplication.context,"Filter_Items_Holderid_Click",String.valueOf(selectedGroup),String.valueOf(selectedFilterId));

                    mListener.onFilterSelected(item.id, item.name, isEdit, item.filterType);
                }
            }

            @Override
            public void onFolderClick() {
                if(mListener != null)
                    mListener.onMoreRequested();

            }
        });
    }

    /**
     * Refills expandList from one group. A null group, or a group with null filterInfos, leaves
     * the list untouched, even for types that read prismaInfos instead.
     */
    private void handleExpandListByGroup(FilterGroup group){
        if(group != null && group.filterInfos != null) {
            expandList.clear();
            // Types other than Filter and SkyFilter list their PrismaInfo entries and take resType
            // from the group. Filter and SkyFilter list their FilterInfo entries and take resType
            // from each entry.
            if (group.filterType != FilterType.Filter && group.filterType != FilterType.SkyFilter) {
                for (PrismaInfo item : group.prismaInfos) {

                    String name = item.name;
                    if (LocaleUtil.isSimplifiedChinese()) {
                        name = item.nameCn;
                    } else if (LocaleUtil.isTraditionalChinese()) {
                        name = item.nameTw;
                    }

                    FilterItem fi = new FilterItem(item.id, name, item.smallIcon, group.resType, group.filterType);
                    // While no filter has been chosen (-1), selected keeps FilterItem's default.
                    // After that, only the selected filter's item is marked.
                    if (selectedFilterId != -1) {
                        fi.selected = (item.id == selectedFilterId);
                    }
                    // Every expand item is marked as not local.
                    fi.isLocal = false;
                    expandList.add(fi);
                }

            } else {
                for (FilterInfo item : group.filterInfos) {

                    String name = item.name;
                    if (LocaleUtil.isSimplifiedChinese()) {
                        name = item.name_cn;
                    } else if (LocaleUtil.isTraditionalChinese()) {
                        name = item.name_tw;
                    }

                    FilterItem fi = new FilterItem(item.id, name, item.smallIcon, item.resType, group.filterType);
                    if (selectedFilterId != -1) {
                        fi.selected = (item.id == selectedFilterId);
                    }
                    fi.isLocal = false;
                    expandList.add(fi);
                }
            }
        }
    }

    /**
     * Makes the view visible before starting the animation so that it can be seen. When
     * keepVisible is false, the view is hidden once the animation ends, which hides the outgoing
     * list.
     */
    private void setAnimation(final View view, int animId, final  boolean keepVisible){

        view.setVisibility(VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(PrismaApplication.context, animId);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!keepVisible)
                    view.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }


    public void setListener(OnFilterFolderListener listener) {
        this.mListener = listener;
    }

    /**
     * Picks a random item in the folder list only; the expand list is left as it is.
     */
    public void handleInitRandomFilter(){
        if(folderListView != null)
            folderListView.setRandomSelected();
    }

    /**
     * Selects the group in the folder list and the filter in the expand list by id.
     */
    public void setItemSelectedById(int groupId, int filterInfoId){
        if(folderListView != null)
            folderListView.setItemSelectedById(groupId);
        if(expandListView != null)
            expandListView.setItemSelectedById(filterInfoId);
    }
    /**
     * Picks a random item in each list independently.
     */
    public void setRandomFilter(){
        if(folderListView != null)
            folderListView.setRandomSelected();
        if(expandListView != null)
            expandListView.setRandomSelected();
    }
    /**
     * The folder list is reset only when the pending group differs from the confirmed one. The
     * expand list is always reset and gets -1 if nothing was confirmed yet.
     */
    public void restoreConfirmedItem(){
        if(folderListView != null && confirmedGroup != selectedGroup)
            folderListView.setItemSelectedById(confirmedGroup);
        if(expandListView != null)
            expandListView.setItemSelectedById(confirmedFilterId);
    }

    /**
     * Call this after a filter has been applied, so that restoreConfirmedItem can return to it.
     */
    public void filterUseSuccess(){
        confirmedGroup = selectedGroup;
        confirmedFilterId = selectedFilterId;
    }


    /**
     * Moves the expand-list selection one step in the direction that isNext gives.
     */
    public void setNextFilter(boolean isNext){
        if(expandListView != null)
            expandListView.nextOneSelected(isNext);
    }

    /**
     * Scrolls both lists to their current items.
     */
    public void scrollSelectedItem(){
        if(folderListView != null)
            folderListView.scrolltoCurrentItem();
        if(expandListView != null)
            expandListView.scrolltoCurrentItem();
    }


    /**
     * Rebuilds groupList from the common groups and the stored onlineGroups, with no network call.
     * Here front items go to index 0 and More is added last, so they still end up right after
     * More. Example (Korean): [A, 229] becomes [229, A], then a free group Z gives [Z, 229, A],
     * then [More, Z, 229, A]. Any exception is caught and printed.
     */
    public void updateDatas(){
        try {

            groupList.clear();
            final ArrayList<FilterGroup> resourceArrayList = new ArrayList<FilterGroup>();
            resourceArrayList.addAll(FilterInfoManager.getInstance().getCommonGroupArray());
            if (resourceArrayList.size() > 0) {
                for (FilterGroup item : resourceArrayList) {
                    String groupName = item.groupName;
                    if (LocaleUtil.isSimplifiedChinese()) {
                        groupName = item.groupName_cn;
                    } else if (LocaleUtil.isTraditionalChinese()) {
                        groupName = item.groupName_tw;
                    }
                    FilterItem fi = new FilterItem(item.groupId, groupName, item.smallIcon, item.resType, item.filterType);
                    // Local groups are never shown as placeholders, but new ones still get
                    // isHidden.
                    fi.isPlaceholder = false;
                    fi.isHidden = item.isNew;
                    if (isKorean() && fi.id == FIRST_FILTER_ID) {
                        groupList.add(0, fi);
                    } else {
                        groupList.add(fi);
                    }
                }
            }
            int size = onlineGroups.size();
            movedToFront = false;
            int i = size - 1;
            for(; i >= 0; i--) {
                FilterGroup group = onlineGroups.get(i);
                if (!FilterInfoManager.getInstance().isGroupExistById(group.groupId)) {
                    if (group.filterType == FilterType.Filter) {
                        String groupName = group.groupName;
                        if (LocaleUtil.isSimplifiedChinese()) {
                            groupName = group.groupName_cn;
                        } else if (LocaleUtil.isTraditionalChinese()) {
                            groupName = group.groupName_tw;
                        }
                        FilterItem item = new FilterItem(group.groupId, groupName, group.smallIcon, group.resType, group.filterType);
                        item.isPlaceholder = group.needBuy && !SharedPrefsHelper.isPurchased(group.skuId)&&!SharedPrefsHelper.isPurchased(AppPayHelpr.getAllBuyProductId(getContext()))
                                && !ApplicationState.isAdRemoved();
                        item.isHidden = group.isNew;
                        if (isKorean() && item.id == FIRST_FILTER_ID) {
                            groupList.add(0, item);
                        } else if ((!movedToFront) && !item.isMoreItem && (!item.isPlaceholder) && !FilterInfoManager.getInstance().isGroupExistById(item.id)){
                            movedToFront = true;
                            groupList.add(0, item);
                        } else {
                            groupList.add(item);
                        }
                    } else {
                        String groupName = group.groupName;
                        if (LocaleUtil.isSimplifiedChinese()) {
                            groupName = group.groupName_cn;
                        } else if (LocaleUtil.isTraditionalChinese()) {
                            groupName = group.groupName_tw;
                        }
                        FilterItem item = new FilterItem(group.groupId, groupName, group.smallIcon, group.resType, group.filterType);
                        item.isPlaceholder = group.needBuy && !SharedPrefsHelper.isPurchased(group.skuId)&&!SharedPrefsHelper.isPurchased(AppPayHelpr.getAllBuyProductId(getContext()))
                                && !ApplicationState.isAdRemoved();
                        item.isHidden = group.isNew;
                        if (isKorean() && item.id == FIRST_FILTER_ID) {
                            groupList.add(0, item);
                        } else if ((!movedToFront) && !item.isMoreItem && (!item.isPlaceholder) && !FilterInfoManager.getInstance().isGroupExistById(item.id)) {
                            movedToFront = true;
                            groupList.add(0, item);
                        } else {
                            groupList.add(item);
                        }
                    }
                }
            }
            groupList.add(0, FilterItem.createMore());
            groupAdapter.setArrayList(groupList);
            groupAdapter.notifyDataSetChanged();
        }catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Opens a group's filters by id, as a tap on a held group does. Nothing happens when the
     * manager has no group with that id.
     */
    public void setGroupExpand(int groupId){
        FilterGroup group = FilterInfoManager.getInstance().getFilterGroupById(groupId);
        if(group != null) {
            handleExpandListByGroup(group);
            expandListView.setArrayList(expandList);
            expandListView.scrolltoCurrentItem();
            expandLayout.bringToFront();
            setAnimation(folderLayout, R.anim.fade_out_longtime, false);
            setAnimation(expandLayout, R.anim.slide_from_left, true);
        }
    }

    /**
     * Reads the default locale on every call, so a locale change is picked up the next time the
     * lists are built.
     */
    private boolean isKorean(){
        Locale cl = Locale.getDefault();
        return cl.getLanguage().equalsIgnoreCase("ko");

    }
}
