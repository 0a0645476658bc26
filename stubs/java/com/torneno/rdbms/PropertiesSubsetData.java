// Stand-in for the platform's properties query rows, for running this module outside it.
package com.torneno.rdbms;

import java.util.List;
import java.util.stream.Collectors;

public class PropertiesSubsetData {
  private final List<Object[]> results;
  private final int totalCount;

  public PropertiesSubsetData(List<Object[]> results, int totalCount) {
    this.results = results;
    this.totalCount = totalCount;
  }

  public int getTotalCount() {
    return totalCount;
  }

  public List<Object[]> getResults() {
    return results;
  }

  @SuppressWarnings("unchecked")
  public <T> List<T> getColumnValuesByIndex(int index) {
    return results.stream().map(row -> (T) row[index]).collect(Collectors.toList());
  }
}
