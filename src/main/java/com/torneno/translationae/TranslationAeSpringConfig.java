/*
 * Spring configuration that wires the translation design object feature: object types for
 * translation sets, strings and variables, security support for sets, change loggers,
 * dependent-count functions, expression function suppliers, and the Excel upload preview,
 * validation and deploy reactions. Services such as TranslationSetService and
 * DesignObjectSearchService come in as bean method parameters and are passed into constructors
 * here. Some beans defined here, such as the set change logger, the validation reaction, the
 * preview function and the metrics, are injected into other beans in this class, so Spring must
 * create them first.
 */
package com.torneno.translationae;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.common.config.LegacyServiceProviderImpl;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.type.CoreTypeLong;
import com.torneno.features.FeatureToggleClient;
import com.torneno.ix.DependentsChangeLogger;
import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.spring.IxSpringConfig;
import com.torneno.object.action.security.RoleKeyToRoleConversionMap;
import com.torneno.object.action.security.SecurityRoleMapTransformer;
import com.torneno.security.user.service.UserService;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.translation.GetReferencedTranslationStringsAndVariablesMetricsFn;
import com.torneno.translation.GetUnreferencedTranslationStringsFn;
import com.torneno.translation.config.TranslationSetDesignObjectConfiguration;
import com.torneno.translation.metrics.TranslationSetPrometheusMetrics;
import com.torneno.translation.object.TranslationSetPropertiesSpringConfig;
import com.torneno.translation.object.TranslationSetPropertiesToDictionaryTransformer;
import com.torneno.translation.object.TranslationStringChangeLogger;
import com.torneno.translation.object.TranslationStringPropertiesToDictionaryTransformer;
import com.torneno.translation.object.TranslationVariablePropertiesToDictionaryTransformer;
import com.torneno.translation.persistence.TranslationAsyncImportService;
import com.torneno.translation.persistence.TranslationLocaleService;
import com.torneno.translation.persistence.TranslationSetService;
import com.torneno.translation.persistence.TranslationSetServicesSpringConfig;
import com.torneno.translation.persistence.TranslationStringService;
import com.torneno.translation.persistence.TranslationVariableService;
import com.torneno.translation.upload.TranslationStringImportService;
import com.torneno.translationae.functions.CheckTranslationVariableIdForm;
import com.torneno.translationae.functions.ConstructTranslationUserStringWithMerge;
import com.torneno.translationae.functions.GetDuplicateTranslationStringsByText;
import com.torneno.translationae.functions.GetParamsToReplace;
import com.torneno.translationae.functions.GetTranslationUserString;
import com.torneno.translationae.object.TranslationSetChangeLogger;
import com.torneno.translationae.upload.DeployUploadedTranslationExcelReaction;
import com.torneno.translationae.upload.GetTranslationStringsImportPreview;
import com.torneno.translationae.upload.TranslationStringImportValidationReaction;
import com.torneno.type.TypeSpringConfig;
import com.google.common.collect.ImmutableMap;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * These imported configurations are pulled in alongside this one; the bean methods below take
 * persistence services, the type service, design object search and properties transformers as
 * parameters.
 */
@Configuration
@Import({
    TranslationSetServicesSpringConfig.class,
    TypeSpringConfig.class,
    IxSpringConfig.class,
    TranslationSetPropertiesSpringConfig.class
})
public class TranslationAeSpringConfig {
  // Receives the set change logger bean from this class, which the save type calls after creating
  // a set or changing its name or default locale.
  @Bean
  public TranslationSetSaveObjectType translationSetSaveObjectType(
      TranslationSetService translationSetService,
      TranslationSetPropertiesToDictionaryTransformer translationSetPropertiesToDictionaryTransformer,
      TypeService typeService,
      UserService userService,
      TranslationSetChangeLogger translationSetChangeLogger) {
    return new TranslationSetSaveObjectType(
        translationSetService,
        translationSetPropertiesToDictionaryTransformer,
        typeService,
        userService,
        translationSetChangeLogger
    );
  }

  // Security for translation sets maps role keys through the translation-set role table and
  // applies only to the translation set design object type.
  @Bean
  public TranslationSetSecuritySupport translationSetSecuritySupport(TranslationSetService translationSetService) {
    // The transformer is built inline rather than injected, so each security support bean gets its
    // own instance.
    SecurityRoleMapTransformer securityRoleMapTransformer = new SecurityRoleMapTransformer(
        RoleKeyToRoleConversionMap.TRANSLATION_SET_ROLE_KEY_TO_ROLE,
        new Long[] {CoreTypeLong.TRANSLATION_SET_DESIGN_OBJECT}
    );
    return new TranslationSetSecuritySupport(securityRoleMapTransformer, translationSetService);
  }

  // Translation strings get a versioned object type with no change logger or save support passed
  // in.
  @Bean
  public TranslationStringEntityObjectType translationStringEntityObjectType(
      TranslationStringService translationStringService,
      TranslationStringPropertiesToDictionaryTransformer translationStringPropertiesToDictionaryTransformer,
      TypeService typeService,
      UserService userService) {
    return new TranslationStringEntityObjectType(
        translationStringService,
        translationStringPropertiesToDictionaryTransformer,
        typeService,
        userService
    );
  }

  // The variable service is passed where the object type's constructor expects a general entity
  // service, so it must be assignable to that type.
  @Bean
  public TranslationVariableObjectType translationVariableObjectType(
      TranslationVariableService translationVariableService,
      TranslationVariablePropertiesToDictionaryTransformer translationVariablePropertiesToDictionaryTransformer,
      TypeService typeService,
      UserService userService) {
    return new TranslationVariableObjectType(
        translationVariableService,
        translationVariablePropertiesToDictionaryTransformer,
        typeService,
        userService);
  }

  // Both change loggers are method references to logDependents on the same DependentsChangeLogger
  // bean, so set and string changes go through one shared component.
  @Bean
  public TranslationSetChangeLogger translationSetChangeLogger(DependentsChangeLogger dependentsChangeLogger) {
    return dependentsChangeLogger::logDependents;
  }

  // This logger is built the same way as the set logger; no bean method in this class takes it as
  // a parameter.
  @Bean
  public TranslationStringChangeLogger translationStringChangeLogger(DependentsChangeLogger dependentsChangeLogger) {
    return dependentsChangeLogger::logDependents;
  }

  // Both dependent-count functions share the one DesignObjectSearchService bean and keep no other
  // state.
  @Bean
  public GetUnreferencedTranslationStringsFn getUnreferencedTranslationStringsFn(
      DesignObjectSearchService designObjectSearchService) {
    return new GetUnreferencedTranslationStringsFnImpl(designObjectSearchService);
  }

  @Bean
  public GetReferencedTranslationStringsAndVariablesMetricsFn getReferencedTranslationStringsAndVariablesMetricsFn(
      DesignObjectSearchService designObjectSearchService) {
    return new GetReferencedTranslationStringsAndVariablesMetricsFnImpl(designObjectSearchService);
  }

  // This is one of two FunctionSupplier beans defined here, each wrapping its own id-to-function
  // map.
  @Bean
  public FunctionSupplier getTranslationAeFunctions(
      FeatureToggleClient featureToggleClient,
      TranslationStringService translationStringService,
      DesignObjectSearchService designObjectSearchService) {
    // Function ids in one ImmutableMap must be distinct, because Guava's builder throws on
    // duplicate keys at build(). The feature toggle client goes to three of the five functions,
    // and CheckTranslationVariableIdForm takes no dependencies.
    ImmutableMap<Id, Function> fns = ImmutableMap.<Id, Function>builder()
        .put(GetTranslationUserString.FN_ID,
            new GetTranslationUserString(featureToggleClient, translationStringService))
        .put(GetParamsToReplace.FN_ID,
            new GetParamsToReplace(featureToggleClient))
        .put(CheckTranslationVariableIdForm.FN_ID, new CheckTranslationVariableIdForm())
        .put(ConstructTranslationUserStringWithMerge.FN_ID,
            new ConstructTranslationUserStringWithMerge(featureToggleClient))
        .put(GetDuplicateTranslationStringsByText.FN_ID,
            new GetDuplicateTranslationStringsByText(translationStringService, designObjectSearchService))
        .build();

    return new FunctionSupplier(fns);
  }

  // The preview function arrives as a bean parameter, so the instance registered here is the same
  // one Spring creates in getTranslationStringsImportPreview.
  @Bean
  public FunctionSupplier translationExportImportFunctionSupplier(
      GetTranslationStringsImportPreview getTranslationStringsImportPreview) {

    ImmutableMap<Id, Function> fns = ImmutableMap.<Id, Function>builder()
        .put(GetTranslationStringsImportPreview.FN_ID, getTranslationStringsImportPreview)
        .build();

    return new FunctionSupplier(fns);
  }

  // Builds the preview from the import service and the LegacyServiceProvider interface type.
  @Bean
  public GetTranslationStringsImportPreview getTranslationStringsImportPreview(TranslationStringImportService translationStringImportService, LegacyServiceProvider legacyServiceProvider){
    return new GetTranslationStringsImportPreview(translationStringImportService, legacyServiceProvider);
  }

  // Unlike the other beans, this one asks for the concrete LegacyServiceProviderImpl, so a bean of
  // exactly that class must exist in the context. The reaction it builds is also injected into the
  // deploy reaction below.
  @Bean
  public TranslationStringImportValidationReaction translationStringImportValidationReaction(
      LegacyServiceProviderImpl legacyServiceProvider,
      TranslationStringImportService translationStringImportService,
      TranslationSetService translationSetService,
      TranslationLocaleService translationLocaleService,
      TranslationStringService translationStringService,
      FeatureToggleClient featureToggleClient,
      TranslationSetDesignObjectConfiguration translationSetDesignObjectConfiguration) {
    return new TranslationStringImportValidationReaction(legacyServiceProvider, translationStringImportService,
        translationSetService, translationLocaleService, translationStringService, featureToggleClient, translationSetDesignObjectConfiguration);
  }

  // The deploy reaction takes the validation reaction bean and the metrics bean from this class,
  // so both are created before it.
  @Bean
  public DeployUploadedTranslationExcelReaction deployUploadedTranslationExcelReaction(
      TranslationSetDesignObjectConfiguration translationSetDesignObjectConfiguration,
      TranslationStringImportValidationReaction translationStringImportValidationReaction,
      TranslationSetService translationSetService,
      TranslationStringService translationStringService,
      TranslationLocaleService translationLocaleService,
      LegacyServiceProvider legacyServiceProvider,
      FeatureToggleClient featureToggleClient,
      TranslationAsyncImportService translationAsyncImportService,
      TranslationSetPrometheusMetrics translationSetPrometheusMetrics
      ) {
    return new DeployUploadedTranslationExcelReaction(translationSetDesignObjectConfiguration, translationStringImportValidationReaction, translationSetService, translationStringService,
      translationLocaleService, legacyServiceProvider, featureToggleClient, translationAsyncImportService, translationSetPrometheusMetrics);
  }

  // A single no-argument metrics instance, shared with the deploy reaction through injection.
  @Bean
  public TranslationSetPrometheusMetrics translationSetPrometheusMetrics() {
    return new TranslationSetPrometheusMetrics();
  }
}
