/*
 * Groups an underlying iterator's elements into lists, filling each one by pulling up to batchSize
 * elements. With a batchSize of 3 and seven elements, the batches hold 3, 3 and 1 elements.
 */
package com.torneno.translationae.upload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterates over the rows of an import in batches of at most batchSize rows.
 */
public class TranslationStringImportBatchIterator<T> implements Iterator<List<T>> {

  private final Iterator<T> iterator;
  private final int batchSize;

  public TranslationStringImportBatchIterator(Iterator<T> iterator, int batchSize) {
    this.iterator = iterator;
    this.batchSize = batchSize;
  }

  @Override
  public boolean hasNext() {
    return iterator.hasNext();
  }

  @Override
  public List<T> next() {
    // An exhausted source throws here rather than yielding an empty list.
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    // Each call builds a new list, so earlier batches stay intact. A batchSize of 0 returns empty
    // lists without advancing the source, and a negative batchSize makes this constructor throw.
    List<T> batch = new ArrayList<>(batchSize);
    while (batch.size() < batchSize && iterator.hasNext()) {
      batch.add(iterator.next());
    }
    return batch;
  }
}
