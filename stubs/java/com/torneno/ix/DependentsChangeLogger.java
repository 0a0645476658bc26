// Stand-in for the platform's logger of changes that affect dependent objects, for running this module outside it.
package com.torneno.ix;

import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.translation.persistence.TranslationSet;
import com.torneno.translation.persistence.TranslationString;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DependentsChangeLogger {
  private static final Logger LOG = LoggerFactory.getLogger(DependentsChangeLogger.class);

  private final DesignObjectSearchService designObjectSearchService;
  private final List<TypedUuid> loggedChanges = new CopyOnWriteArrayList<>();

  public DependentsChangeLogger(DesignObjectSearchService designObjectSearchService) {
    this.designObjectSearchService = designObjectSearchService;
  }

  public void logDependents(TranslationSet translationSet) {
    log(new TypedUuid(IaType.TRANSLATION_SET_DESIGN_OBJECT, translationSet.getUuid()));
  }

  public void logDependents(TranslationString translationString) {
    log(new TypedUuid(IaType.TRANSLATION_STRING_DESIGN_OBJECT, translationString.getUuid()));
  }

  public List<TypedUuid> getLoggedChanges() {
    return loggedChanges;
  }

  private void log(TypedUuid changed) {
    Long count = designObjectSearchService.getCountOfDependents(Set.of(changed)).get(changed);
    LOG.info("{} changed; {} dependent object(s) are affected", changed, count);
    loggedChanges.add(changed);
  }
}
