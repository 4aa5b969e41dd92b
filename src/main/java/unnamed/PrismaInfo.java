/*
 * Plain data record for a style filter. All fields except resType are public and are filled in by
 * whoever loads or creates the entry.
 */
package unnamed;

import com.brinedor.prismalib.resinfo.EResType;

/**
 * A style (Prisma) filter, also used by the editor as a history record of a server result
 * (filterId, path, removeColor).
 */
public class PrismaInfo {
    public int id;
    public int groupId;
    public int alpha;
    /**
     * In a history record, this identifies the filter the server result was produced with,
     * alongside path and removeColor.
     */
    public int filterId;
    public String version;
    public String smallIcon;
    public String icon;
    public String iconPath;
    public String name;
    public String nameCn;
    public String nameTw;
    public String color;
    public String path;
    public long timestamp;
    public long expiredTime;
    public boolean removeColor;
    private EResType resType;

    public void setResType(EResType resType) {
        this.resType = resType;
    }
}
