/*
 * Decides how far a decoded image is scaled to meet a target size, and whether decoding should
 * favor memory or quality. Each strategy pairs a scale factor with a sample mode. ClampedStrategy
 * builds on AUTO for both, and AUTO switches behavior on the platform version, which is read once
 * at class load. The strategy is exposed as an option whose default is FILL.
 */
package unnamed;

import android.os.Build;

public abstract class DownsampleStrategy {
   public static final DownsampleStrategy AUTO = new AutoStrategy();
   public static final DownsampleStrategy CLAMPED = new ClampedStrategy();
   public static final DownsampleStrategy FILL = new FillStrategy();
   public static final DownsampleStrategy ORIGINAL = new OriginalStrategy();
   public static final DownsampleStrategy DEFAULT_STRATEGY = FILL;
   /**
    * The option is keyed by a fixed string so the strategy can be chosen per load, with FILL as
    * the value given when none is set.
    */
   public static final Option<DownsampleStrategy> STRATEGY_OPTION = Option.memory("com.bumptech.glide.load.resource.bitmap.Downsampler.DownsampleStrategy", DEFAULT_STRATEGY);
   public static final boolean IS_KITKAT_OR_LATER = Build.VERSION.SDK_INT >= 19;

   public abstract float getScaleFactor(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight);

   public abstract DownsampleMode getSampleMode(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight);

   public static enum DownsampleMode {
      MEMORY,
      QUALITY;

      private DownsampleMode() {
      }
   }

   public static class ClampedStrategy extends DownsampleStrategy {
      @Override
      public DownsampleMode getSampleMode(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
         DownsampleMode mode;
         // A factor of exactly 1 covers both an image already at target size and one the clamp
         // kept from enlarging. For example, source 100x100 with target 200x200 gives AUTO 2.0,
         // which is clamped to 1.0, so QUALITY is chosen.
         if (this.getScaleFactor(sourceWidth, sourceHeight, targetWidth, targetHeight) == 1.0F) {
            mode = DownsampleMode.QUALITY;
         } else {
            mode = AUTO.getSampleMode(sourceWidth, sourceHeight, targetWidth, targetHeight);
         }

         return mode;
      }

      @Override
      public float getScaleFactor(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
         return Math.min(1.0F, AUTO.getScaleFactor(sourceWidth, sourceHeight, targetWidth, targetHeight));
      }
   }

   public static class OriginalStrategy extends DownsampleStrategy {
      @Override
      public DownsampleMode getSampleMode(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
         return DownsampleMode.QUALITY;
      }

      @Override
      public float getScaleFactor(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
         return 1.0F;
      }
   }

   public static class FillStrategy extends DownsampleStrategy {
      @Override
      public DownsampleMode getSampleMode(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
         return DownsampleMode.QUALITY;
      }

      @Override
      public float getScaleFactor(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
         // Takes the larger ratio so the scaled image covers the target in both dimensions, with
         // one side possibly exceeding it. Source 400x200 with target 100x100 gives max(0.25, 0.5)
         // = 0.5, which is 200x100.
         return Math.max((float)targetWidth / (float)sourceWidth, (float)targetHeight / (float)sourceHeight);
      }
   }

   public static class AutoStrategy extends DownsampleStrategy {
      @Override
      public DownsampleMode getSampleMode(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
         DownsampleMode mode;
         if (IS_KITKAT_OR_LATER) {
            mode = DownsampleMode.QUALITY;
         } else {
            mode = DownsampleMode.MEMORY;
         }

         return mode;
      }

      @Override
      public float getScaleFactor(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
         float factor;
         if (IS_KITKAT_OR_LATER) {
            // The smaller ratio keeps the whole image inside the target. The same 400x200 into
            // 100x100 gives 0.25, which is 100x50.
            factor = Math.min((float)targetWidth / (float)sourceWidth, (float)targetHeight / (float)sourceHeight);
         } else {
            // Rounds the reduction down to a power of two
            int ratio = Math.max(sourceHeight / targetHeight, sourceWidth / targetWidth);
            // Integer division gives 0 when the source is smaller than the target in both
            // dimensions, so nothing is enlarged, and a zero target dimension throws
            // ArithmeticException. Example: 1000x700 into 300x300 gives max(2, 3) = 3,
            // highestOneBit(3) = 2, so the factor is 0.5.
            if (ratio == 0) {
               factor = 1.0F;
            } else {
               factor = 1.0F / (float)Integer.highestOneBit(ratio);
            }
         }

         return factor;
      }
   }
}
