/*
 * Holds direct references to the views of a camera control screen so callers can reach each
 * button, label, slider and container without looking them up by id. A concrete subclass passes
 * the views to the constructor, which stores them in public final fields that never change
 * afterwards, while the ViewDataBinding base keeps the root view and binding component.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.zalvozo.remotecamera.weight.IndicatorSeekBar;
import com.zalvozo.remotecamera.weight.ResolutionView;

/**
 * Abstract, so it is only created through a subclass that calls the constructor below.
 */
public abstract class CameraControlsBinding extends ViewDataBinding {
   public final TextView actionText;
   public final TextView actionText2;
   public final ImageView back;
   public final ConstraintLayout baseFloor;
   public final ImageView btnAutoRedEye;
   public final ImageView btnChangeCamera;
   public final ImageView btnCollect;
   public final ImageView btnHdrImage;
   public final ImageView btnHdrScenes;
   public final ImageView btnPortraitMode;
   public final ImageView btnSetting;
   public final ImageView camerabutton;
   public final ImageView countImg;
   public final RelativeLayout countLayout;
   public final TextView countText;
   public final ImageView gridLine;
   public final ImageView imgTorch;
   public final ImageView isoLayout;
   public final TextView locText;
   /**
    * A custom widget type from the camera app's own package, kept under its own type rather than
    * as a plain View.
    */
   public final ResolutionView mResolutionView;
   public final RelativeLayout parent;
   public final RelativeLayout parent2;
   public final TextView progressView;
   public final TextView progressView2;
   public final ImageView rollImg;
   public final SeekBar seekBarView;

   /**
    * Arguments are positional and their order does not follow the field order. For example,
    * camerabutton comes right after btnChangeCamera and before btnHdrImage, and btnCollect comes
    * after btnSetting. A caller must match this parameter list exactly, or views end up in the
    * wrong fields.
    */
   public CameraControlsBinding(Object bindingComponent, View root, int localFieldCount, TextView textView, TextView actionText, TextView actionText2, ImageView back, ConstraintLayout baseFloor, ImageView btnAutoRedEye, ImageView btnChangeCamera, ImageView camerabutton, RelativeLayout relativeLayout, ImageView btnHdrImage, ImageView btnHdrScenes, ImageView btnPortraitMode, ImageView btnSetting, ImageView btnCollect, RelativeLayout countLayout, TextView countText, ImageView countImg, FrameLayout frameLayout, ImageView imgTorch, ImageView isoLayout, ImageView gridLine, TextView locText, ResolutionView mResolutionView, RelativeLayout parent, RelativeLayout parent2, TextView progressView, TextView textView2, TextView progressView2, ImageView rollImg, SeekBar seekBarView, IndicatorSeekBar indicatorSeekBar) {
      // Hands the binding component, root view and count of observable local fields to
      // ViewDataBinding before any field is assigned.
      super(bindingComponent, root, localFieldCount);
      this.actionText = actionText;
      this.actionText2 = actionText2;
      this.back = back;
      this.baseFloor = baseFloor;
      this.btnAutoRedEye = btnAutoRedEye;
      this.btnChangeCamera = btnChangeCamera;
      this.camerabutton = camerabutton;
      this.btnHdrImage = btnHdrImage;
      this.btnHdrScenes = btnHdrScenes;
      this.btnPortraitMode = btnPortraitMode;
      this.btnSetting = btnSetting;
      this.btnCollect = btnCollect;
      this.countLayout = countLayout;
      this.countText = countText;
      this.countImg = countImg;
      this.imgTorch = imgTorch;
      this.isoLayout = isoLayout;
      this.gridLine = gridLine;
      this.locText = locText;
      this.mResolutionView = mResolutionView;
      this.parent = parent;
      this.parent2 = parent2;
      this.progressView = progressView;
      this.progressView2 = progressView2;
      this.rollImg = rollImg;
      this.seekBarView = seekBarView;
   }
}
