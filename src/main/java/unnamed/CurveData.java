package unnamed;

import android.graphics.PointF;

import java.util.ArrayList;

public class CurveData {

    public ArrayList<PointF> firstPoints = new ArrayList<>();
    public ArrayList<PointF> secondPoints = new ArrayList<>();
    private int id;
    public String label;


    /**
     * Both strings hold comma-separated x,y pairs, e.g. "0,0,255,255" gives (0,0) and (255,255). A
     * string with fewer than two items yields no points. An odd count throws
     * ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
     */
    public CurveData(String pString,int id,String title, String pString2) {
        String[] pS = pString.split(",");
        if(pS.length>1){
            for(int i = 0;i<pS.length;i+=2){
                String xStr = pS[i];
                String yStr = pS[i+1];
                float x = Float.valueOf(xStr);
                float y = Float.valueOf(yStr);
                PointF p = new PointF(x,y);
                firstPoints.add(p);
            }
        }
        String[] pS1 = pString2.split(",");
        if(pS1.length>1){
            for(int i = 0;i<pS1.length;i+=2){
                String xStr = pS1[i];
                String yStr = pS1[i+1];
                float x = Float.valueOf(xStr);
                float y = Float.valueOf(yStr);
                PointF p = new PointF(x,y);
                secondPoints.add(p);
            }
        }
        this.id = id;
        this.label = title;
    }
}
