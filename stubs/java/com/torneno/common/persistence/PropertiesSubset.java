// Stand-in for the platform's properties query result, for running this module outside it.
package com.torneno.common.persistence;

import com.torneno.rdbms.PropertiesSubsetData;
import com.torneno.suiteapi.common.paging.PagingInfo;

import java.util.ArrayList;
import java.util.List;

public final class PropertiesSubset {

  private PropertiesSubset() {
  }

  // Paging and the property names describe rows the query already selected; the builder just collects them.
  public static class PropertiesSubsetBuilder {
    private final List<Object[]> results = new ArrayList<>();
    private int totalCount;

    public PropertiesSubsetBuilder(PagingInfo pagingInfo, List<String> properties) {
    }

    public PropertiesSubsetBuilder addToResults(List<Object[]> rows) {
      results.addAll(rows);
      return this;
    }

    public PropertiesSubsetBuilder addToTotalCount(int count) {
      totalCount += count;
      return this;
    }

    public PropertiesSubsetData build() {
      return new PropertiesSubsetData(results, totalCount);
    }
  }
}
