/*
 * Holds one mutable flag, false by default, with Lombok-generated getter and setter.
 */
package com.torneno.translationae.upload;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class TranslationStringImportWarningStatus {
    private boolean isExistingTranslationStringUpdated = false;
}
