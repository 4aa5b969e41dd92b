/*
 * Mutable holder for a color int and a name, both set through setters.
 */
package unnamed;

/*
    颜色点的定义
 */
public class ColorItem {

    private int color;

    private String name;



    public void setName(String name) {
        this.name = name;
    }


    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
