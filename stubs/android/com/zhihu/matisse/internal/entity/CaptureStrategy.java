// Stands in for the Matisse media picker library (com.zhihu.matisse), which no registry serves.
package com.zhihu.matisse.internal.entity;

/**
 * Where photos taken from the picker would be stored: a public directory or not, and the
 * FileProvider authority that shares them.
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
