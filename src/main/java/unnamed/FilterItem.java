/*
 * Describes one entry in a filter list and decides whether it is a more-entry, the original image
 * or locked. isLocked combines name checks, group lookups in FilterInfoManager and a purchase
 * check against a fixed list of prisma effect ids.
 */
package unnamed;

import com.brinedor.paintlab.PrismaApplication;
import com.brinedor.starcamera.camera.model.FilterGroup;
import com.brinedor.starcamera.camera.model.FilterInfoManager;
import com.brinedor.starcamera.camera.model.FilterType;
import com.brinedor.starcamera.camera.model.ResType;

import java.util.ArrayList;

public class FilterItem {
	public String name;
	public String icon;
	public int id;
	public ResType resType = ResType.ASSET;
	public boolean isMoreItem = false;
	public boolean selected = false;
	public boolean isNew = false;
	public boolean isPlaceholder = false;
	public FilterType filterType;
	public boolean isLocal = true;
	public boolean isHidden = false;

	public FilterItem(int _id, String _name, String _icon, ResType _resType, FilterType _filterType) {
		id = _id;
		name = _name;
		resType = _resType;
		if (_icon != null) {
			icon = _icon;
		}
		filterType = _filterType;
	}

	public boolean isMore() {
		// Needs both the flag and the name "more"; reset() sets the flag but empties the name, so
		// isMore() then returns false.
		if (isMoreItem && name != null && name.equalsIgnoreCase("more")) {
			return true;
		}
		return false;
	}

	public boolean isOriginal() {
		// A null name also counts as original.
		if (name == null || name.equalsIgnoreCase("Original") || name.equalsIgnoreCase("原图")
				|| name.equalsIgnoreCase("原圖")) {
			return true;
		}
		return false;

	}
	// Prisma effect ids that stay unlocked
	private ArrayList<Integer> getPrismaIds() {
		ArrayList<Integer> purchasePrismaIds = new ArrayList<>();
		purchasePrismaIds.add(100121);
		purchasePrismaIds.add(100111);
		purchasePrismaIds.add(100131);
		purchasePrismaIds.add(100157);
		purchasePrismaIds.add(10011);
		purchasePrismaIds.add(100117);
		purchasePrismaIds.add(100125);
		purchasePrismaIds.add(100134);
		return purchasePrismaIds;
	}
	public boolean isLocked() {
		// The item is locked if it is a more-entry, has a null or original name, or its name
		// contains "more". A local item with no group of its id in FilterInfoManager is also
		// locked; non-local items skip that group test.
		boolean itemlocked = !(!isMoreItem && name!=null && !name.equalsIgnoreCase("Original")&& !name.equalsIgnoreCase("原图") && !name.equalsIgnoreCase("原圖") && !name.contains("more")
				&& ( !isLocal || FilterInfoManager.getInstance().isGroupExistById(this.id)));
		boolean purchaseGruel = PurchaseChecker.isPurchased(PrismaApplication.context);
		boolean prismaLocked = false;
		// Local Prisma items stay locked unless purchaseGruel is true and their group holds at
		// least one listed effect id. Non-local Prisma items unlock only when their own id is
		// listed.
		if (isLocal) {
			prismaLocked = filterType == FilterType.Prisma;
			if (prismaLocked && purchaseGruel) {
				FilterGroup filterGroup1 = FilterInfoManager.getInstance().getFilterGroupById(this.id);
				if (filterGroup1 != null) {
					for (int j = 0; j < filterGroup1.prismaInfos.size(); j++) {
						PrismaInfo prismaInfo = filterGroup1.prismaInfos.get(j);
						int effectId = prismaInfo.id;
						if (getPrismaIds().contains(effectId)) {
							prismaLocked = false;
						}
					}
				}
			}
		} else {
			prismaLocked = filterType == FilterType.Prisma && !getPrismaIds().contains(this.id);
		}
		return  itemlocked || prismaLocked;
	}

	public static FilterItem createMore() {
		// Uses id -100 with isMoreItem set, so both isMore() and isLocked() return true.
		FilterItem item = new FilterItem(-100, "more", "gr_more", ResType.ONLINE, FilterType.Filter);
		item.isMoreItem = true;
		return item;
	}

	public void reset() {
		id = 0;
		name = "";
		icon="";
		resType = ResType.ASSET;
		isMoreItem = true;
	}

}
