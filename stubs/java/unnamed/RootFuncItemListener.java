// Stand-in for the maker's recommendation click listener (also called RecommendClickListener).
package unnamed;

import com.brinedor.recommendapp.RecommendAppInfo;
import com.brinedor.recommendapp.RecommendFuncInfo;

public interface RootFuncItemListener {
    default void onFuncItemClicked(RecommendFuncInfo info) {
        onFuncClicked(info);
    }

    default void onAppItemClicked(RecommendAppInfo info) {
        onAppClicked(info);
    }

    default void onFuncClicked(RecommendFuncInfo info) {
    }

    default void onAppClicked(RecommendAppInfo info) {
    }
}
