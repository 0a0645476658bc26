/*
 * Carries what an import needs as one object: the target translation set, the locales newly mapped
 * for it, the parsed data dictionaries, and the request that started the import. The constructor
 * keeps the given references, so the list and array are shared with the caller rather than copied,
 * and there are no setters after construction.
 */
package com.torneno.translationae.upload;

import com.torneno.core.data.Dictionary;
import com.torneno.translation.persistence.TranslationLocale;
import com.torneno.translation.persistence.TranslationSet;

import java.util.List;

public class TranslationStringImportPayload {

    private TranslationSet translationSet;
    private List<TranslationLocale> newMappedLocales;
    private Dictionary[] dataDictionaryList;
    private TranslationStringImportRequest translationStringImportRequest;

    public TranslationStringImportPayload(TranslationSet translationSet, List<TranslationLocale> newMappedLocales, Dictionary[] dataDictionaryList,
            TranslationStringImportRequest translationStringImportRequest) {
        this.translationSet = translationSet;
        this.newMappedLocales = newMappedLocales;
        this.dataDictionaryList = dataDictionaryList;
        this.translationStringImportRequest = translationStringImportRequest;
    }

    public TranslationSet getTranslationSet() {
        return translationSet;
    }

    public List<TranslationLocale> getNewMappedLocales() {
        return newMappedLocales;
    }

    public Dictionary[] getDataDictionaryList() {
        return dataDictionaryList;
    }

    public TranslationStringImportRequest getTranslationStringImportRequest() {
        return translationStringImportRequest;
    }
}
