package unnamed

import android.content.Context
import android.widget.ImageView
import com.youth.banner.loader.ImageLoader

/**
 * Loads each banner image, given as a drawable or mipmap resource id, into its page.
 */
class BannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        imageView.setImageResource(path as Int)
    }
}
