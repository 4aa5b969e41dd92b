/*
 * Feeds a RecyclerView with a header row, an optional native-ad row and one card per filter group.
 * getItemViewType gives each row its kind, onCreateViewHolder builds a holder for that kind, and
 * onBindViewHolder fills it. All three must agree on one position layout: the header at 0, the ad
 * at 1 when one is set, and the groups after that. The native ad is a single shared view that is
 * detached from its old parent before each placement.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.ad.ApplicationState;
import com.brinedor.coolart.R;
import com.brinedor.fotovariant.nativeAds.FotoNativeBaseWall;
import com.brinedor.prisma.AppPayHelpr;
import com.brinedor.starcamera.camera.model.FilterGroup;
import com.brinedor.starcamera.camera.model.FilterInfoManager;
import com.brinedor.starcamera.camera.model.FilterType;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FilterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds its own copy of the caller's list, so later changes to the passed list do not show
     * here.
     */
    private ArrayList<FilterGroup> groups = new ArrayList<>();

    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener clickListener;

    /**
     * Null until setNativeAd supplies one; while present it shifts every group row down by one.
     */
    private FotoNativeBaseWall nativeAd = null;
    /**
     * May be null, in which case a zero-size placeholder stands in for the header row.
     */
    private View headerView;

    public FilterListAdapter(Context context, ArrayList<FilterGroup> data, View header) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.headerView = header;

        if(data != null){
            groups.addAll(data);
        }
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // 0: header, 2: native ad (only at position 1), 1: filter group
    @Override
    public int getItemViewType(int position) {
        // Example with an ad and three groups: positions 0 to 4 give types 0, 2, 1, 1, 1.
        if (position == 0) {
            return 0;
        }else if(position == 1) {
            if (nativeAd != null) {
                return 2;
            }
            return 1;
        }

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Type 2 with no ad still needs a holder, so an empty card with zero size is returned.
        if(viewType == 2){
            if(nativeAd!=null){
                // A View can have only one parent, and adding it to a second one throws, so the ad
                // is removed from wherever it was shown before.
                if (nativeAd.getParent() != null){
                    ((ViewGroup)nativeAd.getParent()).removeView(nativeAd);
                }

                View view = inflater.inflate(R.layout.view_filter_cardview, parent, false);

                CardView cardView = (CardView) view.findViewById(R.id.card_view);
                cardView.removeAllViews();

                cardView.addView(nativeAd);

                holder = new NativeAdViewHolder(view);

            }else{
                View view = inflater.inflate(R.layout.view_filter_cardview, parent, false);
                view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                holder = new NativeAdViewHolder(view);
            }

        }else if(viewType == 0){
            // A null header is replaced with a zero-size card so that position 0 takes no space.
            if(headerView==null){
                View view = inflater.inflate(R.layout.view_filter_cardview, parent, false);
                view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                holder = new HeaderViewHolder(view);
            }else{
                holder = new HeaderViewHolder(headerView);
            }

        }else{
            View view = inflater.inflate(R.layout.view_filter_cardview, parent, false);
            holder = new FilterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position rather than read from the holder, so the
        // instanceof checks guard against a holder built before the ad appeared or went away.
        int viewType = getItemViewType(position);
        if (viewType ==  1) {
            // The group index subtracts the header and, when present, the ad row. With an ad,
            // position 3 maps to groups[1]; without one, position 3 maps to groups[2].
            if(holder instanceof FilterViewHolder){
                ((FilterViewHolder)holder).bind(groups.get(position - (nativeAd != null ? 2 : 1)));
            }
        } else if (viewType == 2) {
            if(holder instanceof NativeAdViewHolder){
                if(nativeAd !=null){

                    NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;

                    if(nativeAd.getParent()!=null){
                        ((ViewGroup)nativeAd.getParent()).removeView(nativeAd);
                    }

                    // The card may have been created with zero size when no ad was present, so its
                    // size is reset to full width and wrapped height before the ad is added.
                    View view = nativeAdViewHolder.itemView;
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    CardView cardView = (CardView) view.findViewById(R.id.card_view);
                    cardView.removeAllViews();

                    // An impression is registered on every bind of the ad row, before the ad is
                    // attached to the card.
                    nativeAd.registerImpression(null, nativeAd);

                    cardView.addView(nativeAd);


                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // One extra row for the header, plus one for the ad; two groups with an ad give 4 rows.
        return groups.size() + (nativeAd == null ? 1 : 2);
    }

    public void updateGroups(ArrayList<FilterGroup> data) {
        // Null or empty data is ignored and the old groups stay. The method does not notify the
        // adapter, so the rows refresh only on a later notify call.
        if(data != null && data.size() > 0) {
            groups.clear();
            groups.addAll(data);
        }
    }

    /**
     * The whole set is notified because adding or removing the ad shifts the type and index of
     * every later row.
     */
    public void setNativeAd(FotoNativeBaseWall view) {
        this.nativeAd = view;
        notifyDataSetChanged();
    }


    /**
     * Item click listener
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * ViewHolder
     */
    class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView cardView;

        TextView premiumTag;

        TextView nameText;

        TextView descText;

        TextView buyButton;

        ImageView iconView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            premiumTag = (TextView) itemView.findViewById(R.id.tv_premium);
            nameText = (TextView) itemView.findViewById(R.id.tv_filter_name);
            descText = (TextView) itemView.findViewById(R.id.tv_filter_desc);
            buyButton = (TextView) itemView.findViewById(R.id.btn_buy);
            iconView = (ImageView) itemView.findViewById(R.id.info_img);
            cardView = (CardView)itemView.findViewById(R.id.card_view);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The reported position drops the ad row but not the header, so it equals the
                // group index plus one. For example, with an ad, tapping position 3 reports 2,
                // which is groups[1].
                clickListener.onItemClick(itemView, getAdapterPosition() - (nativeAd == null ? 0 : 1));
            }
        }

        public void bind(FilterGroup info) {
            if (info != null) {
                // Text comes from the _cn fields for Simplified Chinese, the _tw fields for
                // Traditional Chinese, and the plain fields otherwise.
                if(LocaleUtil.isSimplifiedChinese()){
                    nameText.setText(info.groupName_cn);
                    descText.setText(info.description_cn);
                }else if(LocaleUtil.isTraditionalChinese()){
                    nameText.setText(info.groupName_tw);
                    descText.setText(info.description_tw);
                }else{
                    nameText.setText(info.groupName);
                    descText.setText(info.description);
                }

                if(info.bigIcon!=null && !info.bigIcon.isEmpty() && ( info.bigIcon.contains("http") || info.bigIcon.contains("android_asset"))) {
                    Glide.with(context).load(info.bigIcon).placeholder(R.drawable.icon_filter_placeholder).centerCrop().into(iconView);
                }else if(info.bigIcon !=null && !info.bigIcon.isEmpty()){
                    Glide.with(context).load(String.format("file:///android_asset/%s", info.bigIcon)).placeholder(R.drawable.icon_filter_placeholder).centerCrop().into(iconView);
                }


                // The tag shows the size of the list that matches the group's type; for any other
                // type the text is left as it was.
                if(info.filterType == FilterType.Filter){
                    premiumTag.setText(info.filterInfos.size() + " filters");
                }else if(info.filterType == FilterType.Prisma){
                    premiumTag.setText(info.prismaInfos.size() + " filters");
                }

                // A price is shown only when the group needs buying, neither its own SKU nor the
                // all-products SKU is purchased, and ads are not removed.
                if (info.needBuy && !SharedPrefsHelper.isPurchased(info.skuId) &&
                        !SharedPrefsHelper.isPurchased(AppPayHelpr.getAllBuyProductId(context)) && !ApplicationState.isAdRemoved()) {

                    String priceStr = AppPayHelpr.getCachedPrice(context.getApplicationContext(), info.skuId);

                    // With no cached price, a fetch is started and "??" is shown in its place.
                    if (priceStr == null || priceStr.length() <= 0) {
                        AppPayHelpr.fetchPrice(context.getApplicationContext(), info.skuId);
                        priceStr = "??";
                    }
                    buyButton.setText(priceStr);
                } else {

                    // Groups already present in FilterInfoManager get the apply label, and the
                    // others get the download label.
                    if (FilterInfoManager.getInstance().isGroupExistById(info.groupId)) {
                        buyButton.setText(context.getString(R.string.apply));
                    } else {
                        buyButton.setText(context.getString(R.string.download));
                    }

                }
            }
        }
    }

    class NativeAdViewHolder extends RecyclerView.ViewHolder {

        public NativeAdViewHolder(View itemView) {
            super(itemView);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

}
