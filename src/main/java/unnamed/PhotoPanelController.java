/*
 * Runs the photo tools of the poster editor: a filter list, a zoom bar, rotate, vertical flip,
 * photo replacement and an apply action. setImage binds the tools to one EditableImageView and its
 * bitmap, and every tool then acts on that shared view. Rotate, flip and filter each show the
 * activity's progress layout, do their bitmap work on a new thread and post the result back to the
 * UI thread. There the view is updated and the progress layout is hidden. The filter and zoom
 * panels are shown one at a time, with the matching tab icon tinted.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.babypics.R;
import com.mivevo.babypics.activities.EditPosterActivity;
import com.mivevo.babypics.customGallery.ImagesSelectorActivity;

import java.io.IOException;

public class PhotoPanelController {
   /**
    * The host activity. This controller uses its views, progress layout, result launcher and
    * filter index map directly.
    */
   public final EditPosterActivity activity;

   public RelativeLayout filterButton, scaleButton, rotateButton, flipVButton, addPhotoButton, shapeButton;
   public ImageView filterIcon, zoomIcon;
   public LinearLayout filterLayout;
   public RelativeLayout scaleLayout;
   public RecyclerView filterRecycler;
   public FilterAdapter filterAdapter;
   public SeekBar scaleSeekBar;
   /**
    * Null until setImage runs. Rotate, flip and filter check it, while the seek bar relies on its
    * catch.
    */
   public EditableImageView editableImage;
   /**
    * The bitmap passed to setImage. Filtering only needs it to be non-null and works from the
    * view's original bitmap instead.
    */
   public Bitmap currentBitmap;

   public PhotoPanelController(EditPosterActivity activity) {
      this.activity = activity;

      // Views must be found before the listeners and the filter list dereference them.
      findViews();
      setupListeners();
      initFilterList();

      // The zoom tab starts untinted (white).
      this.zoomIcon.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.SRC_IN);
   }

   /**
    * All these ids must exist in the activity's content view, since setupListeners calls methods
    * on these fields right away.
    */
   public final void findViews() {
      filterButton = activity.findViewById(R.id.lay_filter);
      scaleButton = activity.findViewById(R.id.lay_scaleImage);
      rotateButton = activity.findViewById(R.id.lay_rotate);
      flipVButton = activity.findViewById(R.id.lay_flipfix_v);
      addPhotoButton = activity.findViewById(R.id.lay_addphoto);
      shapeButton = activity.findViewById(R.id.lay_down_shapephoto);

      filterRecycler = activity.findViewById(R.id.filter_rec);

      filterIcon = activity.findViewById(R.id.img_filter);
      zoomIcon = activity.findViewById(R.id.img_zoom);

      filterLayout = activity.findViewById(R.id.filter_layout);
      scaleLayout = activity.findViewById(R.id.scale_layout);
      scaleSeekBar = activity.findViewById(R.id.scaleSeekBar);
   }

   public final void setupListeners() {
      filterButton.setOnClickListener(this::onFilterClick);
      scaleButton.setOnClickListener(this::onZoomClick);
      rotateButton.setOnClickListener(this::onRotateClick);
      flipVButton.setOnClickListener(this::onFlipClick);
      addPhotoButton.setOnClickListener(this::onAddPhotoClick);
      // A tap on shapeButton shows the footer and hides the fixed photo layout through
      // onApplyClick.
      shapeButton.setOnClickListener(this::onApplyClick);

      scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.d("PhotoPanelController", "onProgressChanged: "+fromUser);
            // Only user drags set the scale. setProgress in setImage arrives with fromUser false
            // and so does not feed back. Progress 150 means scale 1.5. The catch also absorbs the
            // failure when no image has been set yet.
            if (fromUser) {
               try {
                  editableImage.zoomHelper.setScale(progress / 100f);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {}

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {}
      });
   }

   /**
    * Each tab click shows its own panel and tints its own icon, leaving the other panel hidden and
    * the other icon white.
    */
   private void onFilterClick(View view) {
      showPanel(filterLayout, View.VISIBLE);
      highlightTab(filterIcon, ContextCompat.getColor(activity, R.color.colorAccent));
   }

   private void onZoomClick(View view) {
      showPanel(scaleLayout, View.VISIBLE);
      highlightTab(zoomIcon, ContextCompat.getColor(activity, R.color.colorAccent));
   }

   private void onRotateClick(View view) {
      if (editableImage != null) {
         // The spinner shows before the background work starts and is hidden again in the
         // UI-thread callback.
         activity.progressLayout.setVisibility(View.VISIBLE);
         new Thread(this::rotateImage).start();
      }
   }

   private void rotateImage() {
      // The zoom scale is read before the bitmap is swapped and reapplied afterward, so rotating
      // keeps the zoom. It stays 1 if reading the scale fails.
      Bitmap rotatedBitmap = ImageUtils.rotateBitmap(((BitmapDrawable) editableImage.getDrawable()).getBitmap(),  90f);
      float scale = 1;
      try {
          scale = editableImage.zoomHelper.getScale();
      } catch (Exception e) {
      }
      // A final copy is needed so that the lambda can capture the scale.
      float finalScale = scale;
      // Views are touched only on the UI thread, so the result is posted there.
      activity.runOnUiThread(() -> applyScaledBitmap(rotatedBitmap, finalScale));
   }

   /**
    * Runs on the UI thread. The scale is set only after the new bitmap is in place, so it applies
    * to that bitmap.
    */
   private void applyScaledBitmap(Bitmap bitmap, float scale) {
      editableImage.setOrientation(90);
      editableImage.refreshOrientation();
      editableImage.setFilteredBitmap(bitmap);
      editableImage.zoomHelper.setScale(scale);
      // Hidden last, after the view shows the rotated bitmap.
      activity.progressLayout.setVisibility(View.GONE);
   }

   private void onFlipClick(View view) {
      if (editableImage != null) {
         activity.progressLayout.setVisibility(View.VISIBLE);
         // Same pattern as rotate: the spinner goes on, the work runs on a new thread and the
         // result is posted back.
         new Thread(this::flipVertical).start();
      }
   }

   private void flipVertical() {
      Bitmap original = ((BitmapDrawable) editableImage.getDrawable()).getBitmap();
      Matrix matrix = new Matrix();
      // A y scale of -1 mirrors top to bottom. The filter flag in createBitmap smooths the copy.
      matrix.preScale(1.0f, -1.0f);
      // The copy keeps the source size: an 800 by 600 bitmap gives an 800 by 600 mirror.
      Bitmap flippedBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
      activity.runOnUiThread(() -> showFlippedBitmap(flippedBitmap));
   }

   private void showFlippedBitmap(Bitmap bitmap) {
      // Records the flip on the view; withFlips later reapplies it to filtered bitmaps.
      editableImage.toggleVerticalFlip();
      editableImage.refreshMatrix();
      editableImage.setFilteredBitmap(bitmap);
      activity.progressLayout.setVisibility(View.GONE);
   }

   public final void initFilterList() {
      filterRecycler.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
      // Each tap in the list reports the filter's name and list position to startFilterTask.
      this.filterAdapter = new FilterAdapter(this.activity, (filterName, position) -> startFilterTask(filterName, position));
      filterRecycler.setAdapter(this.filterAdapter);
   }

   private void startFilterTask(String filterName, int position) {

      // Filtering needs both a target view and a loaded bitmap. Otherwise the tap does nothing.
      if (editableImage != null && currentBitmap != null) {
         activity.progressLayout.setVisibility(View.VISIBLE);
         new Thread(() -> applyFilter(position, filterName)).start();
      }
   }

   private void applyFilter(int position, String filterName) {
      // The view's tag must be an Integer. The chosen filter index is recorded under it.
      activity.filterIndexMap.put((Integer) editableImage.getTag(), position);
      // The filter is applied to the original bitmap, not the one on screen, so filters replace
      // each other instead of stacking; the slot's flips are applied again to the result.
      Bitmap filteredBitmap = editableImage.withFlips(FilterUtils.applyFilter(filterName, editableImage.getOriginalBitmap(), this.activity));
      activity.runOnUiThread(() -> showFilteredBitmap(filteredBitmap));
   }

   private void showFilteredBitmap(Bitmap bitmap) {
      editableImage.setFilteredBitmap(bitmap);
      activity.progressLayout.setVisibility(View.GONE);
   }

   private void onAddPhotoClick(View view) {
      // Single selection with a limit of 1.
      openImagePicker(false, 1, this::onImageSelected);
   }

   public void openImagePicker(boolean isMulti, int limit, ActivityResultCallback<ActivityResult> callback) {
      Intent intent = new Intent(this.activity, ImagesSelectorActivity.class);
      intent.putExtra("selectionLimit", limit);
      // isMulti is passed under the key "isSelectionLimit".
      intent.putExtra("isSelectionLimit", isMulti);
      // The activity's launcher takes the callback with each launch, so each caller gets its own
      // result handler.
      this.activity.resultLauncher.launch(intent, callback);
   }

   /**
    * Runs when the picker returns. The chosen image replaces the picture in the slot currently
    * bound by setImage.
    */
   private void onImageSelected(ActivityResult result) {
      // Any result other than RESULT_OK is ignored without a message.
      if (result.getResultCode() == Activity.RESULT_OK) {
         Intent data = result.getData();
         if (data != null) {
            // "selector_results" carries the chosen image as a URI string.
            Uri selectedImageUri = Uri.parse(data.getStringExtra("selector_results"));
            try {
               // Called on the callback's own thread, not on a new one as rotate, flip and filter
               // use.
               Bitmap bitmap = ImageUtils.loadBitmapFromUri(selectedImageUri, this.activity);
               this.activity.applyImageToShape(editableImage, bitmap,true);
            } catch (IOException | IllegalStateException e) {
               Toast.makeText(this.activity, this.activity.getString(R.string.no_image), Toast.LENGTH_SHORT).show();
               e.printStackTrace();
            }
         } else {
            // A result without data gets the same message.
            Toast.makeText(this.activity, this.activity.getString(R.string.no_image), Toast.LENGTH_SHORT).show();
         }
      }
   }

   private void onApplyClick(View view) {
      // The footer comes back and the image's selection is cleared before the panel hides.
      activity.footerLayout.setVisibility(View.VISIBLE);
      editableImage.clearSelection();
      // The hide animation runs only when the layout was visible, so repeated taps do not replay
      // it.
      if (activity.fixedPhotoLayout.getVisibility() == View.VISIBLE) {
         activity.fixedPhotoLayout.setVisibility(View.GONE);
         activity.fixedPhotoLayout.startAnimation(AppAnimations.hideAnimation(activity));
      }
   }

   /**
    * Passing View.GONE hides both panels.
    */
   public void showPanel(View panel, int visibility) {
      // Both panels are hidden first so that at most one is visible.
      this.filterLayout.setVisibility(View.GONE);
      this.scaleLayout.setVisibility(View.GONE);
      panel.setVisibility(visibility);
   }

   /**
    * Any ImageView can be passed, but only the two tab icons are reset first.
    */
   public void highlightTab(ImageView tab, int color) {
      // Both tabs are reset to white before the chosen one is tinted.
      this.filterIcon.setColorFilter(ContextCompat.getColor(this.activity, R.color.white), PorterDuff.Mode.SRC_IN);
      this.zoomIcon.setColorFilter(ContextCompat.getColor(this.activity, R.color.white), PorterDuff.Mode.SRC_IN);
      tab.setColorFilter(color, PorterDuff.Mode.SRC_IN);
   }

   /**
    * Called when a slot is chosen. Binds the tools to that slot and moves the filter list and the
    * zoom bar to its state.
    */
   public void setImage(ImageView imageView, Bitmap bitmap, int position) {
      // The view must be an EditableImageView, or this cast throws.
      this.editableImage = (EditableImageView) imageView;
      this.currentBitmap = bitmap;
      // position is the slot's filter index. The list scrolls to it and marks it as selected.
      this.filterRecycler.smoothScrollToPosition(position);
      this.filterAdapter.setSelectedPosition(position);
      try {
         // The bar spans 0 to 400 - minScale*100. For a minScale of 0.5 the max is 350, and
         // progress 120 stands for scale 1.2. Failures here leave the bar unchanged.
         scaleSeekBar.setMax (400 - (int) (editableImage.zoomHelper.scaleLimits.getMinScale() * 100f));
         // A scale of 1.2 gives progress 120. SeekBar clamps the progress to the range set just
         // above.
         int progress = (int) (editableImage.zoomHelper.getScale() * 100f);
         scaleSeekBar.setProgress(progress);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
