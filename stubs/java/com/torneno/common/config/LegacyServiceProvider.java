// Stand-in for the platform's provider of legacy services, for running this module outside it.
package com.torneno.common.config;

import com.torneno.suiteapi.content.ContentService;

public interface LegacyServiceProvider {
  ContentService getContentService();
}
