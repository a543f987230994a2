// Stands in for the Matisse media picker library (com.zhihu.matisse), which no registry serves.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * The kinds of media the picker offers, with the MIME type it asks the system picker for.
 */
public enum MimeType {
    IMAGE("image/*"),
    VIDEO("video/*");

    final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }
}
