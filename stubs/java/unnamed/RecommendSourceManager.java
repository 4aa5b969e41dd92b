// Stand-in for the maker's recommendation source (also called RecommendDataManager): the list stays empty.
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class RecommendSourceManager {
    private static final RecommendSourceManager INSTANCE = new RecommendSourceManager();
    public final ArrayList<Object> mainRootRecommendList = new ArrayList<Object>();
    public final ArrayList<Object> funcInfos = mainRootRecommendList;

    public static RecommendSourceManager instance() {
        return INSTANCE;
    }

    public static RecommendSourceManager getInstance() {
        return INSTANCE;
    }

    public void loadOnlineData(Context context) {
        Log.d("RecommendSourceManager", "loadOnlineData: no recommendations");
    }
}
