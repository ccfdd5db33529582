/*
 * Builds a three-column time picker, hours 0 to 23 and minutes and seconds 0 to 59, each column a
 * vertically scrolling pane that shows one value at a time. A stage-wide capture listener records
 * the time of every input event. A repeating task snaps each column to its nearest whole value and
 * stores that value in h, m and s once 300 ms pass with no input. getTime reads those stored
 * values, so it reflects the last snap rather than a drag still in progress, and stopTimer must be
 * called when the chooser is discarded.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.DragScrollListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.uielements.LRALabel;

public class TimeChooser extends Group {
    public ScrollPane mScroll, sScroll, hScroll;
    Table mTable,sTable,hTable;
    /**
     * Values from the last snap. They start at 0, so getTime returns 0 until the first snap.
     */
    int s,m,h;
    /**
     * Time of the last input event in milliseconds, compared against the clock by the snap task.
     */
    long lastHandle;
    Timer chooserTimer;
    DragScrollListener stageListener;

    public TimeChooser(float w, float h){
        setSize(w,h);

        this.h = 0;
        this.m = 0;
        this.s = 0;

        // Each column is a square: 30% of the width, but never taller than the chooser. Three
        // columns at 0.3w plus two 0.05w gaps fill the width exactly.
        float side = w*0.3f;
        if (side>h) {
            side = h;
        }

        hTable = new Table();
        hScroll = new ScrollPane(hTable);
        hScroll.setSmoothScrolling(true);
        hScroll.setScrollingDisabled(true,false);
        // Minutes sit centred, hours to their left and seconds to their right, each separated by a
        // 0.05w gap that holds a colon label.
        hScroll.setBounds(w*0.5f-side*0.5f-w*0.05f-side,h*0.5f-side*0.5f, side, side);
        hTable.setSize(hScroll.getWidth(), hScroll.getHeight());

        hTable.top();
        addActor(hScroll);
        for (int i = 0; i<24; i++){
            LRALabel iLabel = new LRALabel(""+i, AppBase.appController.getLabelStyle("MainFont", Colors.dialogText),
                    0.9f, Touchable.disabled,
                    Align.right, 0,0, side, side);
            // Each cell is as tall as the pane, so one value shows at a time and the scroll range
            // spans 23 cells for hours and 59 for minutes and seconds.
            hTable.add(iLabel).size(side);
            hTable.row();
        }
        // Zero fling time stops a released column from sliding on by momentum.
        hScroll.setFlingTime(0);

        LRALabel dots = new LRALabel(":", AppBase.appController.getLabelStyle("MainFont", Colors.dialogText),
                0.9f, Touchable.disabled,
                Align.center, hScroll.getRight(), hScroll.getY(), w*0.05f, side);
        addActor(dots);

        mTable = new Table();
        mScroll = new ScrollPane(mTable);
        mScroll.setSmoothScrolling(true);
        mScroll.setScrollingDisabled(true,false);
        mScroll.setBounds(w*0.5f-side*0.5f,h*0.5f-side*0.5f, side, side);
        mTable.setSize(mScroll.getWidth(), mScroll.getHeight());

        mTable.top();
        addActor(mScroll);
        for (int i = 0; i<60; i++){
            LRALabel iLabel = new LRALabel((i<10?"0":"")+i, AppBase.appController.getLabelStyle("MainFont", Colors.dialogText),
                    0.9f, Touchable.disabled,
                    Align.center, 0,0, side, side);
            mTable.add(iLabel).size(side);
            mTable.row();
        }
        mScroll.setFlingTime(0);

        dots = new LRALabel(":", AppBase.appController.getLabelStyle("MainFont", Colors.dialogText),
                0.9f, Touchable.disabled,
                Align.center, mScroll.getRight(), mScroll.getY(), w*0.05f, side);
        addActor(dots);

        sTable = new Table();
        sScroll = new ScrollPane(sTable);
        sScroll.setSmoothScrolling(true);
        sScroll.setScrollingDisabled(true,false);
        sScroll.setBounds(w*0.5f+side*0.5f+w*0.05f,h*0.5f-side*0.5f, side, side);
        sTable.setSize(sScroll.getWidth(), sScroll.getHeight());

        sTable.top();
        addActor(sScroll);
        for (int i = 0; i<60; i++){
            LRALabel iLabel = new LRALabel((i<10?"0":"")+i, AppBase.appController.getLabelStyle("MainFont", Colors.dialogText),
                    0.9f, Touchable.disabled,
                    Align.center, 0,0, side, side);
            sTable.add(iLabel).size(side);
            sTable.row();
        }

        sScroll.setFlingTime(0);

        // Sitting on the stage until stopTimer, this catches every input event, and each event
        // postpones snapping by resetting lastHandle.
        stageListener = new DragScrollListener(hScroll){
            @Override
            public boolean handle(Event event) {
                lastHandle = System.currentTimeMillis();
                return super.handle(event);
            }
        };
        AppBase.stage.addCaptureListener(stageListener);

        // Starting the clock here makes the first snap wait for 300 ms with no input.
        lastHandle = System.currentTimeMillis();

        chooserTimer = new Timer();
        // Runs every 0.3 s, first after 0.3 s, until stopTimer stops it.
        chooserTimer.scheduleTask(new Timer.Task() {

            @Override
            public void run() {
                // once scrolling has settled, snap each column to the nearest whole value
                if(System.currentTimeMillis()-lastHandle>300){
                    // One value step is 1/23 of the scroll range for hours and 1/59 for minutes
                    // and seconds. Example: an hour column at 0.5 gives 0.5 / 0.04347826 = 11.5,
                    // which rounds to 12.
                    TimeChooser.this.h = Math.round(TimeChooser.this.hScroll.getScrollPercentY()/0.04347826f);
                    TimeChooser.this.m = Math.round(TimeChooser.this.mScroll.getScrollPercentY()/0.016949153f);
                    TimeChooser.this.s = Math.round(TimeChooser.this.sScroll.getScrollPercentY()/0.016949153f);
                    // Writing the rounded percent back makes each column come to rest on a whole
                    // value; for hour 12 that is 12 × 0.04347826 ≈ 0.522.
                    TimeChooser.this.hScroll.setScrollPercentY(0.04347826f*TimeChooser.this.h);
                    TimeChooser.this.mScroll.setScrollPercentY(0.016949153f*TimeChooser.this.m);
                    TimeChooser.this.sScroll.setScrollPercentY(0.016949153f*TimeChooser.this.s);
                }
            }
        },0.3f,0.3f);
    }


    public long getTime(){
        // Total seconds; e.g. 1:05:30 gives 3600 + 300 + 30 = 3930. The largest value is 86399,
        // far below int overflow.
        return h*3600+m*60+s;
    }

    /**
     * Stops the snap task and takes the listener off the stage. Call it when the chooser is
     * discarded; calls after the first do nothing.
     */
    public void stopTimer(){
        if(chooserTimer != null){
            chooserTimer.stop();
            chooserTimer.clear();
            chooserTimer =null;
            AppBase.stage.removeCaptureListener(stageListener);
        }
    }
}
