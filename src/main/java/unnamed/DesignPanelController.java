/*
 * The constructor wires everything at once: the horizontal list, the adapter over the activity's
 * defaultTemplates, and the close button. The activity's views and templates must therefore be
 * ready before it runs. Choosing a template opens it as a square as wide as the screen.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.babypics.R;
import com.mivevo.babypics.activities.EditPosterActivity;
import com.mivevo.babypics.model.TemplateInfo;

/**
 * The design panel (design_container): a strip of the DEFAULT templates. Choosing one opens it
 * on the canvas in place of the current design; photos already placed stay with the slots of the
 * same order. The template the editor was opened on starts highlighted.
 */
public class DesignPanelController {

    public final EditPosterActivity activity;
    public TemplateAdapter adapter;

    public DesignPanelController(EditPosterActivity activity) {
        this.activity = activity;
        RecyclerView recycler = activity.findViewById(R.id.design_rec);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            // The template cards are sized for a grid; in the strip they are squares of its height.
            @Override
            public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
                RecyclerView.LayoutParams params = super.generateLayoutParams(c, attrs);
                params.width = params.height = ImageUtils.dpToPx(activity, 92);
                return params;
            }
        });
        // Only a DEFAULT template's launch intent index marks a card; other types use -1, so
        // nothing is highlighted. A missing extra counts as 0.
        int selected = "DEFAULT".equals(activity.templateType) ? activity.getIntent().getIntExtra("index", 0) : -1;
        adapter = new TemplateAdapter(activity, activity.defaultTemplates, selected, this::onTemplateSelected);
        recycler.setAdapter(adapter);
        activity.findViewById(R.id.lay_down_design).setOnClickListener(this::onClose);
    }

    private void onTemplateSelected(TemplateInfo templateInfo) {
        int side = ScaleHelper.getScreenWidth(activity);
        activity.openTemplate("DEFAULT", side, side, templateInfo);
    }

    private void onClose(View v) {
        // Closing only swaps visibility back to the footer; the list and its highlight stay as
        // they are.
        activity.designContainer.setVisibility(View.GONE);
        activity.footerLayout.setVisibility(View.VISIBLE);
    }
}
