package unnamed;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.ArrayList;
import java.util.Arrays;

public class ChildWidgetHolder extends ConstraintWidget implements WidgetHelper {
    /**
     * Starts with room for four children. childCount, not the array length, tells how many slots
     * are in use.
     */
    public ConstraintWidget[] children = new ConstraintWidget[4];
    public int childCount = 0;

    @Override
    public void add(ConstraintWidget widget) {
        // The holder itself and null are silently ignored.
        if (widget == this) {
            return;
        }
        if (widget == null) {
            return;
        }
        // Capacity doubles when full, so the fifth add grows 4 slots to 8.
        int newSize = childCount + 1;
        if (newSize > children.length) {
            children = Arrays.copyOf(children, children.length * 2);
        }
        children[childCount] = widget;
        childCount = childCount + 1;
    }

    @Override
    public void removeAllWidgets() {
        // Slots are nulled so removed widgets are no longer held. The grown capacity is kept.
        childCount = 0;
        Arrays.fill(children, null);
    }

    @Override
    public void updateConstraints(WidgetParent container) {

    }
    /**
     * All children go into the container before any group collection runs.
     */
    public void applyToSystem(ArrayList<WidgetBucket> constraints, int level, WidgetBucket container) {
        for (int i = 0; i < childCount; i++) {
            container.add(children[i]);
        }
        for (int i = 0; i < childCount; i++) {
            GroupFinder.collect(children[i], level, constraints, container);
        }
    }

    /**
     * Returns the first child's value that is not -1 for orientation 0 or 1. It returns -1 when no
     * child has one or the orientation is anything else.
     */
    public int findBaseline(int orientation) {
        for (int i = 0; i < childCount; i++) {
            ConstraintWidget widget = children[i];
            if (orientation == 0) {
                if (widget.B0 != -1) {
                    return widget.B0;
                }
            } else if (orientation == 1) {
                if (widget.C0 != -1) {
                    return widget.C0;
                }
            }
        }
        return -1;
    }
}
