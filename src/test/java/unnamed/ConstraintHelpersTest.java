/*
 * Checks two ConstraintLayout helpers. A widget holder's child list is checked for how it accepts
 * children, builds groups and looks up a group id. A view helper's visibility and elevation are
 * checked on the views it references, with attributes given at init deciding which of the two
 * values it copies to them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.analyzer.WidgetGroup;
import androidx.constraintlayout.widget.ConstraintLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ConstraintHelpersTest {

    @Test
    public void helperWidgetHoldsItsChildrenAndReportsTheFirstGroup() {
        ChildWidgetHolder holder = new ChildWidgetHolder();
        ConstraintWidget[] widgets = new ConstraintWidget[5];
        for (int i = 0; i < 5; i++) holder.add(widgets[i] = new ConstraintWidget());
        // Adding the holder itself and adding null are both ignored, so the count stays 5 while
        // the array has grown to 8 slots.
        holder.add(holder);
        holder.add(null);
        assertEquals(5, holder.childCount);
        assertEquals(8, holder.children.length);

        WidgetGroup group = new WidgetGroup(0);
        // All five children join the group.
        holder.addDependents(new ArrayList<>(), 0, group);
        assertEquals(5, group.size());

        // No child has a group yet, so the lookup returns -1.
        assertEquals(-1, holder.findGroupInDependents(0));
        widgets[1].horizontalGroup = 3;
        widgets[2].horizontalGroup = 4;
        widgets[0].verticalGroup = 5;
        // Argument 0 reads horizontalGroup and returns the first set value in child order, 3 from
        // widgets[1]; argument 1 reads verticalGroup, giving 5; argument 2 matches neither, giving
        // -1.
        assertEquals(3, holder.findGroupInDependents(0));
        assertEquals(5, holder.findGroupInDependents(1));
        assertEquals(-1, holder.findGroupInDependents(2));

        holder.removeAllIds();
        // removeAllIds empties the slots but keeps the 8-slot array.
        assertEquals(-1, holder.findGroupInDependents(0));
        assertNull(holder.children[0]);
        assertEquals(8, holder.children.length);
    }

    /** Attaches a helper referencing two views; returns {first view, second view}. */
    private static View[] attach(ReferencedViewHelper helper, Activity activity) {
        ConstraintLayout layout = new ConstraintLayout(activity);
        View[] views = {new View(activity), new View(activity)};
        // Ids 101 and 102 let the helper find the views through setReferencedIds.
        views[0].setId(101);
        views[1].setId(102);
        // A starting translationZ on the first view shows whether elevation is added to a view's
        // own value.
        views[0].setTranslationZ(2f);
        layout.addView(views[0]);
        layout.addView(views[1]);
        helper.setReferencedIds(new int[]{101, 102});
        helper.setVisibility(View.INVISIBLE);
        helper.setElevation(4f);
        // The helper is configured before it is added, and the layout becomes the content view
        // last, so the referenced views exist when it applies its values.
        layout.addView(helper);
        activity.setContentView(layout);
        return views;
    }

    @Test
    public void virtualLayoutCopiesItsVisibilityAndElevationToReferencedViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReferencedViewHelper helper = new ReferencedViewHelper(activity) { };
        // Init values are visible and 1dp; attach then sets INVISIBLE and elevation 4, and those
        // later values are what reach the views.
        helper.init(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.visibility, "visible")
                .addAttribute(android.R.attr.elevation, "1dp").build());
        View[] views = attach(helper, activity);
        assertEquals(View.INVISIBLE, views[0].getVisibility());
        assertEquals(View.INVISIBLE, views[1].getVisibility());
        // Elevation adds to translationZ: the first view's 2 plus 4 gives 6, and the second view
        // goes from 0 to 4.
        assertEquals(6f, views[0].getTranslationZ(), 0f);
        assertEquals(4f, views[1].getTranslationZ(), 0f);
    }

    @Test
    public void onlyTheAttributesGivenAreApplied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet visibilityOnly = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.visibility, "gone").build();
        ReferencedViewHelper helper = new ReferencedViewHelper(activity) { };
        helper.init(visibilityOnly);
        View[] views = attach(helper, activity);
        // Visibility was named at init, so INVISIBLE reaches the views; elevation was not, so the
        // first view keeps its own 2.
        assertEquals(View.INVISIBLE, views[1].getVisibility());
        assertEquals(2f, views[0].getTranslationZ(), 0f);

        ReferencedViewHelper plain = new ReferencedViewHelper(activity) { };
        // With no attribute set, neither value is applied, so the views stay VISIBLE with
        // translationZ 0.
        plain.init(null);
        views = attach(plain, activity);
        assertEquals(View.VISIBLE, views[1].getVisibility());
        assertEquals(0f, views[1].getTranslationZ(), 0f);
    }
}
