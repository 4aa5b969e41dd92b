/*
 * Holds the settings for a set of curves and turns a flat comma-separated list of numbers into
 * points.
 */
package unnamed;

import android.graphics.PointF;

import java.util.ArrayList;

public class CurveConfig {
    public ArrayList<CurveData> curves = new ArrayList<>();

    public  ArrayList<PointF> points = new ArrayList<>();
    public float scale;
    public int width;
    public int height;
    public boolean flipped = false;
    public int repeatCount = 1;

    /**
     * Reads the values as x,y pairs, so "1,2,3,4" adds (1,2) and (3,4); an odd count or an empty
     * string throws ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
     */
    public void parsePoints(String string) {
        String[] pS = string.split(",");
        for(int i = 0;i<pS.length;i+=2){
            String xStr = pS[i];
            String yStr = pS[i+1];
            float x = Float.valueOf(xStr);
            float y = Float.valueOf(yStr);
            PointF p = new PointF(x,y);
            points.add(p);
        }
    }
}
