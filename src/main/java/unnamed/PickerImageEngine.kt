package unnamed

import com.zhihu.matisse.engine.ImageEngine

/**
 * The image engine handed to the media picker.
 */
class PickerImageEngine : ImageEngine
