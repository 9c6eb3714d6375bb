/*
 * Keeps one shared ViewSizeHolder, created lazily, that receives size, offset and range
 * notifications.
 */
package com.melvozo.frame.qseven.helper;

public class ViewSizeHolder {

    private static ViewSizeHolder instance;

    private ViewSizeHolder() {
    }

    /**
     * Builds the instance on the first call; later calls return that same object.
     */
    public static ViewSizeHolder getInstance(){

        if (instance==null){

            synchronized (ViewSizeHolder.class){
                instance=new ViewSizeHolder();
            }
        }
        return instance;
    }

    public void onSizeChanged(int w,int h){

    }

    public void onOffsetChanged(int xOffset,int yOffset){

    }

    public void onRangeChanged(int xRange,int yRange){
        
    }
}
