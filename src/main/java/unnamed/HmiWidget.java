/*
 * Base Android view for HMI widgets that supplies default hook behaviour: drawing defers to View,
 * binding, lifecycle and update hooks do nothing, identity getters return 0 or -1, and hitTest and
 * isValid report false. Only getMaxXpos computes a value, from the view's current position and
 * width.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.lorvovik.virtuino_hmi.ClassDatabase;

import java.util.ArrayList;

public class HmiWidget extends View implements View.OnClickListener {
    /**
     * Public flag that no code in this class reads or changes after it is initialised to false.
     */
    public boolean selected=false;


    public HmiWidget(Context context){
        super(context);
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void bindData(ClassDatabase databaseHelper){
    };

    public int getDatabaseID(){
        return 0;
    };

    public void onAttach(){
    };

    public void onDetach(){
    };


    public void setViewOrder(int newOrder){
    };

    public int getViewOrder(){
        return 0;
    };

    public void onUpdate(){

    };
    public void onDestroy(){

    };
    /**
     * Returns null, so a caller gets no panel unless an override supplies one.
     */
    public View createPanel (int panelType,ClassDatabase dbHelper) {
         return null;
    };
    public void updateLayout(int newWidth,int newHeight){
    };

    public void onClick(View v) {
    }

    public void reset() {
    }

    public int getPin() {
        return -1;
    }

    public int getServerID() {
         return  -1;
    }

    public int getType() {
        return  -1;
    }

    public void refresh() {

    }

    public void setValue(int i, ClassDatabase db) {

    }

    public ArrayList getItems(int lastEditPointIndex, long id) {
        return null;
    }


    public boolean hitTest(int mouseX, int mouseY) {
        return false;
    }
    /**
     * getX includes any translation, so for x 100 and width 50 this gives 150.
     */
    public float getMaxXpos() { // right edge of this view
        return getX()+getWidth();
    };

    public boolean isValid() {
        return false;
    }


}
