/*
 * Collects constraint widgets in a growable array and passes them to the solver's grouping
 * analysis. Widgets arrive through add and are cleared with removeAllIds. addDependents and
 * findGroupInDependents read only the first childCount slots, in the order the widgets were added.
 */
package unnamed;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.solver.widgets.Helper;
import androidx.constraintlayout.solver.widgets.analyzer.Grouping;
import androidx.constraintlayout.solver.widgets.analyzer.WidgetGroup;

import java.util.ArrayList;
import java.util.Arrays;

public class ChildWidgetHolder extends ConstraintWidget implements Helper {
    /**
     * Starts with room for four widgets; slots at childCount and beyond are unused.
     */
    public ConstraintWidget[] children = new ConstraintWidget[4];
    public int childCount = 0;

    @Override
    public void add(ConstraintWidget widget) {
        // Self and null are ignored, but the same widget can be added twice.
        if (widget == this) {
            return;
        }
        if (widget == null) {
            return;
        }
        int newSize = childCount + 1;
        // Capacity doubles when the array is full, e.g. adding a fifth widget grows 4 slots to 8.
        if (newSize > children.length) {
            children = Arrays.copyOf(children, children.length * 2);
        }
        children[childCount] = widget;
        childCount = childCount + 1;
    }

    @Override
    public void removeAllIds() {
        childCount = 0;
        // Capacity is kept, and the slots are nulled so earlier widgets are no longer held.
        Arrays.fill(children, null);
    }

    @Override
    public void updateConstraints(ConstraintWidgetContainer container) {

    }
    /**
     * All children go into the group before any dependents are collected.
     */
    public void addDependents(ArrayList<WidgetGroup> groups, int orientation, WidgetGroup group) {
        for (int i = 0; i < childCount; i++) {
            group.add(children[i]);
        }
        for (int i = 0; i < childCount; i++) {
            Grouping.findDependents(children[i], orientation, groups, group);
        }
    }

    public int findGroupInDependents(int orientation) {
        for (int i = 0; i < childCount; i++) {
            ConstraintWidget widget = children[i];
            // Orientation 0 reads horizontalGroup and 1 reads verticalGroup; any other value, or
            // no assigned group, gives -1.
            if (orientation == 0) {
                if (widget.horizontalGroup != -1) {
                    return widget.horizontalGroup;
                }
            } else if (orientation == 1) {
                if (widget.verticalGroup != -1) {
                    return widget.verticalGroup;
                }
            }
        }
        return -1;
    }
}
