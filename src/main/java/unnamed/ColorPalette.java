/*
 * Builds the fixed list of palette entries. createPalette calls createItem once per entry and
 * names each entry with its 1-based position as a string, so list order and names match. Each call
 * returns a new list of new items.
 */
package unnamed;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色盘
 */
public class ColorPalette {
    /**
     * 生成颜色盘
     * @return 颜色列表
     */
    public static List<ColorItem> createPalette() {
        // 64 entries in total, named "1" to "64"; blank lines split them into rows of five or six
        // for reading only, with no effect on the list.
        List<ColorItem> items = new ArrayList<ColorItem>();
        // This row starts with the platform constant Color.WHITE and ends with Color.BLACK; all
        // later rows use literal hex values.
        items.add(createItem("1", Color.WHITE, ""));
        // Literals are 0xAARRGGBB ints with alpha FF, so every entry is fully opaque.
        items.add(createItem("2", 0xFFE5E5E7, ""));
        items.add(createItem("3", 0xFFC1C6CA, ""));
        items.add(createItem("4", 0xFF9DA1A4, ""));
        items.add(createItem("5", Color.BLACK, ""));

        // Six entries per row from here on, until the last row, which has five.
        items.add(createItem("6", 0xFFD3CCC6, ""));
        items.add(createItem("7", 0xFFB3ADAC, ""));
        items.add(createItem("8", 0xFFA68F87, ""));
        items.add(createItem("9", 0xFF928179, ""));
        items.add(createItem("10", 0xFFB38C6F, ""));
        items.add(createItem("11", 0xFF6F4B3D, ""));

        items.add(createItem("12", 0xFFE5E6FA, ""));
        items.add(createItem("13", 0xFFD0C0D7, ""));
        items.add(createItem("14", 0xFFCCA6BF, ""));
        items.add(createItem("15", 0xFFA69ABE, ""));
        items.add(createItem("16", 0xFFA37BB8, ""));
        items.add(createItem("17", 0xFFCD77FE, ""));

        items.add(createItem("18", 0xFFBC54EF, ""));
        items.add(createItem("19", 0xFF986EF2, ""));
        items.add(createItem("20", 0xFFEBF7F7, ""));
        items.add(createItem("21", 0xFFC1E4E8, ""));
        items.add(createItem("22", 0xFFA7EEE6, ""));
        items.add(createItem("23", 0xFFA0D8EF, ""));

        items.add(createItem("24", 0xFF84A2D4, ""));
        items.add(createItem("25", 0xFF27CAFF, ""));
        items.add(createItem("26", 0xFF1673FF, ""));
        items.add(createItem("27", 0xFF1D50A3, ""));
        items.add(createItem("28", 0xFFE0EBAF, ""));
        items.add(createItem("29", 0xFFC8DC69, ""));

        items.add(createItem("30", 0xFFABCF53, ""));
        items.add(createItem("31", 0xFF93CA76, ""));
        items.add(createItem("32", 0xFF19D2B2, ""));
        items.add(createItem("33", 0xFF00A597, ""));
        items.add(createItem("34", 0xFF00A381, ""));
        items.add(createItem("35", 0xFF006E55, ""));

        items.add(createItem("36", 0xFFF2F3B1, ""));
        items.add(createItem("37", 0xFFF9E58C, ""));
        items.add(createItem("38", 0xFFFCD675, ""));
        items.add(createItem("39", 0xFFF6B978, ""));
        items.add(createItem("40", 0xFFF6AC94, ""));
        items.add(createItem("41", 0xFFFC9314, ""));

        items.add(createItem("42", 0xFFEF7800, ""));
        items.add(createItem("43", 0xFFED6801, ""));
        items.add(createItem("44", 0xFFEB5606, ""));
        items.add(createItem("45", 0xFFF7511A, ""));
        items.add(createItem("46", 0xFFFFEB01, ""));
        items.add(createItem("47", 0xFFFFD900, ""));

        items.add(createItem("48", 0xFFF7B500, ""));
        items.add(createItem("49", 0xFFE0AA12, ""));
        items.add(createItem("50", 0xFFFEEFF2, ""));
        items.add(createItem("51", 0xFFF7D5D3, ""));
        items.add(createItem("52", 0xFFF8BEBA, ""));
        items.add(createItem("53", 0xFFF2A0A2, ""));

        items.add(createItem("54", 0xFFE597B1, ""));
        items.add(createItem("55", 0xFFEF827D, ""));
        items.add(createItem("56", 0xFFEB6D71, ""));
        items.add(createItem("57", 0xFFEB6FA5, ""));
        items.add(createItem("58", 0xFFE95295, ""));
        items.add(createItem("59", 0xFFFE4F88, ""));

        // Last row, five entries, ending at name "64"; a new color continues the numbering at "65"
        // so that names stay equal to positions.
        items.add(createItem("60", 0xFFE85464, ""));
        items.add(createItem("61", 0xFFE80030, ""));
        items.add(createItem("62", 0xFFFF0000, ""));
        items.add(createItem("63", 0xFFA52141, ""));
        items.add(createItem("64", 0xFFB90000, ""));
        // The returned ArrayList is mutable and not shared, so a caller may reorder or remove
        // entries without affecting another caller's list.
        return items;
    }

    /**
     * 创建一个颜色项
     * @param name
     * @param color
     * @param title 未使用
     * @return
     */
    public static ColorItem createItem(String name, int color, String title) {
        // Builds a new ColorItem on each call; name and color go straight to the setters without
        // checks, so a null or empty name is stored as given.
        ColorItem info = new ColorItem();
        info.setName(name);
        info.setColor(color);

        return info;
    }
}
