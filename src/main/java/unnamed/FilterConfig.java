/*
 * Mutable settings record for one filter, with public fields that callers read and write directly.
 */
package unnamed;

import com.brinedor.starcamera.commonview.EnumState;

import jp.co.cyberagent.android.gpuimage.grafika.filter.export.GPUImageBeautyFilterFactory;

/*
    功能配置
 */
public class FilterConfig {
    public EnumState.FilterState state = EnumState.FilterState.COMMON;//滤镜状态

    public int value;//滤镜强度

    public int index;  //滤镜索引号

    public String path; //滤镜路径

    public String displayName = "";//滤镜名称显示

    public String description = "";//滤镜描述显示

    public GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE beautyType;//美颜类型

    public boolean enabled = false;
    public boolean visible = false;

    public boolean pending = false;

    /**
     * Copies every field except state and pending, so those two keep the target's own values; path
     * and beautyType become shared references to the source's objects.
     */
    public void copyFrom(FilterConfig config) {
        value = config.value;
        index = config.index;
        path = config.path;
        displayName = config.displayName;
        description = config.description;
        beautyType = config.beautyType;
        enabled = config.enabled;
        visible = config.visible;
    }
}
