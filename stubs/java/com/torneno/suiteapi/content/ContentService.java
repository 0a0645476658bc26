// Stand-in for the platform's content service, for running this module outside it: documents are files on disk.
package com.torneno.suiteapi.content;

import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.content.exceptions.HasChildrenException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.knowledge.Document;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ContentService {
  private final Map<Long, File> files = new ConcurrentHashMap<>();
  private final Set<Long> active = ConcurrentHashMap.newKeySet();
  private final AtomicLong nextId = new AtomicLong(1);

  /** Adds an active document for the file and returns its id. */
  public Long addDocument(File file) {
    long id = nextId.getAndIncrement();
    files.put(id, file);
    active.add(id);
    return id;
  }

  public boolean isActive(long id) {
    return active.contains(id);
  }

  public void reactivate(long id) throws InvalidContentException {
    active.add(checkExists(id));
  }

  /** Documents have one version and no locks: the flag is not used. */
  public Document[] download(long id, Integer version, boolean lock) throws InvalidContentException, InvalidVersionException {
    if (!active.contains(checkExists(id))) {
      throw new InvalidContentException("The document " + id + " is not active");
    }
    if (!ContentConstants.VERSION_CURRENT.equals(version)) {
      throw new InvalidVersionException("The document " + id + " has no version " + version);
    }
    return new Document[] {new Document(files.get(id))};
  }

  /** Documents have no children: the flag is not used and HasChildrenException is never thrown. */
  public void deactivate(long id, boolean includeChildren) throws InvalidContentException, HasChildrenException {
    active.remove(checkExists(id));
  }

  private long checkExists(long id) throws InvalidContentException {
    if (!files.containsKey(id)) {
      throw new InvalidContentException("No document with id " + id);
    }
    return id;
  }
}
