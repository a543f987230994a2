// Stands in for the Matisse media picker library (com.zhihu.matisse), which no registry serves.
package com.zhihu.matisse.engine;

/**
 * The app's image loader for the picker's grid. The system picker this stand-in asks draws its
 * own thumbnails, so nothing is called on it.
 */
public interface ImageEngine {
}
