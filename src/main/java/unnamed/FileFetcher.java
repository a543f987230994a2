/*
 * Specializes BaseFetcher to File sources by passing the file to its constructor.
 */
package unnamed;

import java.io.File;

public class FileFetcher extends BaseFetcher<File> {
   public FileFetcher(File file) {
      super(file);
   }
}
