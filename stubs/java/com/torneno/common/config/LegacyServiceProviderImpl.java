// Stand-in for the platform's provider of legacy services, for running this module outside it.
package com.torneno.common.config;

import com.torneno.suiteapi.content.ContentService;

public class LegacyServiceProviderImpl implements LegacyServiceProvider {
  private final ContentService contentService;

  public LegacyServiceProviderImpl(ContentService contentService) {
    this.contentService = contentService;
  }

  @Override
  public ContentService getContentService() {
    return contentService;
  }
}
