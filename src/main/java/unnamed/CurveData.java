/*
 * Builds one curve from two comma-separated coordinate lists, turning each x,y pair into a point
 * in firstPoints or secondPoints, and keeps its id and label.
 */
package unnamed;

import android.graphics.PointF;

import java.util.ArrayList;

public class CurveData {

    public ArrayList<PointF> firstPoints = new ArrayList<>();
    public ArrayList<PointF> secondPoints = new ArrayList<>();
    private int id;
    public String label;


    public CurveData(String pointsText,int id,String label, String secondPointsText) {
        String[] firstParts = pointsText.split(",");
        // A list with fewer than two values, such as "" or "5", adds no points. An odd count above
        // one still throws ArrayIndexOutOfBoundsException when it reads the last y.
        if(firstParts.length>1){
            for(int i = 0;i<firstParts.length;i+=2){
                String xStr = firstParts[i];
                String yStr = firstParts[i+1];
                float x = Float.valueOf(xStr);
                float y = Float.valueOf(yStr);
                PointF p = new PointF(x,y);
                firstPoints.add(p);
            }
        }
        String[] secondParts = secondPointsText.split(",");
        if(secondParts.length>1){
            for(int i = 0;i<secondParts.length;i+=2){
                String xStr = secondParts[i];
                String yStr = secondParts[i+1];
                float x = Float.valueOf(xStr);
                float y = Float.valueOf(yStr);
                PointF p = new PointF(x,y);
                secondPoints.add(p);
            }
        }
        this.id = id;
        this.label = label;
    }
}
