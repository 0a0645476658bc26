// Stand-in for the platform's document, for running this module outside it: a file on disk.
package com.torneno.suiteapi.knowledge;

import com.torneno.suiteapi.common.exceptions.AppianStorageException;

import java.io.File;
import java.util.Locale;

public class Document {
  private final File file;

  public Document(File file) {
    this.file = file;
  }

  /** The file name's extension in lower case, without the dot ("" when none). */
  public String getExtension() {
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
  }

  public File accessAsReadOnlyFile() throws AppianStorageException {
    if (!file.canRead()) {
      throw new AppianStorageException("Cannot read the document's file " + file);
    }
    return file;
  }
}
