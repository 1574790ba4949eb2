/*
 * A CoordinatorLayout behavior that ties a view's vertical translation to the position of a
 * PublishRecycler sibling, recomputing it whenever that sibling moves.
 */
package com.teltenor.you.uchengdu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class DependentBehavior extends CoordinatorLayout.Behavior<View> {
    public DependentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private float deltaY;
    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        if(dependency instanceof PublishRecycler){
            return  true;
        }
        return false;
    }


    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // The reference distance is taken on the first change, and again on any later call while
        // it is still 0.
        if(deltaY == 0){
            deltaY = dependency.getY() - child.getHeight();
        }
        // Shift the child up in proportion to how far the dependency has moved from its initial offset
        float deltaDependency = dependency.getY() - child.getHeight();
        // Child height 100, dependency first at y 300: deltaY is 200, so translation starts at
        // -100; at y 200 it is -50, and at y 100 or less it is 0.
        child.setTranslationY(-(( deltaDependency< 0?0:deltaDependency)/deltaY)*child.getHeight());
        return true;
    }
}
