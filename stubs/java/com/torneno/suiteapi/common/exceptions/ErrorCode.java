// Stand-in for the platform's error codes and their English messages, for running this module outside it.
package com.torneno.suiteapi.common.exceptions;

import java.text.MessageFormat;

public enum ErrorCode {
  OBJECT_NOT_FOUND("The object could not be found. It may have been deleted."),
  INSUFFICIENT_PRIVILEGES("You do not have sufficient privileges to perform this action."),
  TRANSLATION_STRING_IMPORT_BAD_EXTENSION("The file could not be imported. Only .xls and .xlsx files are supported."),
  TRANSLATION_STRING_IMPORT_MISSING_PRIMARY_LOCALE(
      "The file could not be imported. Every translation string must have a value in its primary locale, {0}."),
  INVALID_TRANSLATION_VARIABLE(
      "The file could not be imported. A translation variable is not valid; check the {0} text and its translations."),
  TRANSLATION_STRING_VARIABLES_LIMIT_VALIDATION(
      "The file could not be imported. A translation string can have at most {0} translation variables."),
  TRANSLATION_VARIABLE_NOT_DEFINED_IN_PRIMARY_LOCALE(
      "The file could not be imported. A new translation string uses translation variables that its {0} text does not define."),
  TRANSLATION_VARIABLE_MISSING_IN_PRIMARY_LOCALE_UPDATE(
      "The file could not be imported. The {0} text of an existing translation string lacks some of its translation variables."),
  NEW_TRANSLATION_VARIABLE_FOUND_IN_IMPORT_UPDATE(
      "The file could not be imported. An existing translation string has new translation variables; add them in {0} first.");

  private final String pattern;

  ErrorCode(String pattern) {
    this.pattern = pattern;
  }

  public String getMessage(LocaleFormatter localeFormatter, Object... args) {
    return new MessageFormat(pattern, localeFormatter.getLocale()).format(args);
  }
}
