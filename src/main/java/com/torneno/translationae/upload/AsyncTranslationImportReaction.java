/*
 * Starts a translation import on a background pool and answers at once, so the caller gets an
 * import id and start time while a pool thread runs the synchronous upload reaction with the same
 * arguments. activate picks or generates the import id, then executeAsyncImport writes it into
 * args[5], records the import through TranslationAsyncImportService, submits the task and
 * registers its Future with the heartbeat manager. A failure on the request side is recorded as
 * ERRORED through the synchronous reaction and returned as a dictionary with success false, a
 * failure key and a message. Each instance builds one bounded pool in its constructor, and every
 * import it starts shares that pool.
 */
package com.torneno.translationae.upload;

import com.torneno.core.Constants;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.fn.designer.GenerateUuidFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ContextDependentReactionFunction;
import com.torneno.core.type.Cast;
import com.torneno.core.util.FluentDictionary;
import com.torneno.monitoring.prometheus.MonitoredThreadPoolExecutor;
import com.torneno.object.AppianThreadFactory;
import com.torneno.object.SpringSecurityCallable;
import com.torneno.services.ServiceContext;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.translation.persistence.TranslationAsyncImportService;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsyncTranslationImportReaction implements ContextDependentReactionFunction {

    private static final Logger LOG = LoggerFactory.getLogger(AsyncTranslationImportReaction.class);

    /**
     * Keys of the result dictionaries; success is true in getAsyncResponse and false in
     * returnError.
     */
    public static final String SUCCESS_RETURN_VALUE = "success";
    public static final String FAILURE_TYPE_VALUE = "failureType";
    public static final String ERROR_MESSAGE = "errorMessage";

    /**
     * Pool sizing handed to the executor below: two core threads, up to three in all, and a
     * two-slot waiting queue.
     */
    private static final int CORE_THREAD_POOL_SIZE = 2;
    private static final int MAX_THREAD_POOL_SIZE = 3;
    private static final int QUEUE_SIZE = 2;
    private static final String ASYNC_TRANSLATION_IMPORT_POOL_NAME = "AsyncTranslationImportThreadPool";
    private static final String TRANSLATION_IMPORT = "AsyncTranslationImport";
    /**
     * Built once at class load, so the feature toggle configuration is read a single time for
     * every instance.
     */
    private static final AppianThreadFactory APPIAN_THREAD_FACTORY =
            new AppianThreadFactory(TRANSLATION_IMPORT, (FeatureToggleConfiguration) ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class));
    private static final int THREAD_KEEP_ALIVE_MS = 5_000;

    /**
     * Extra keys present only in the immediate reply of a started import.
     */
    public static final String IS_ASYNC_RETURN_VALUE = "isAsync";
    public static final String ASYNC_IMPORT_ID_RETURN_VALUE = "asyncImportId";
    public static final String ASYNC_START_TIME_RETURN_VALUE = "startTime";


    /**
     * Status values handed to updateAsyncImport; this class itself writes only ERRORED.
     */
    public static final String ERRORED = "ERRORED";
    public static final String FINISHED = "FINISHED";
    private final DeployUploadedTranslationExcelReaction synchronousTranslationUploadReaction;
    private final ServiceContextProvider serviceContextProvider;
    private final ExecutorService asyncImportThreadPool;
    private final TranslationAsyncImportService translationAsyncImportService;
    private final TranslationAsyncImportHeartBeatManager translationAsyncImportHeartBeatManager;

    public AsyncTranslationImportReaction(
            ServiceContextProvider serviceContextProvider,
            DeployUploadedTranslationExcelReaction synchronousTranslationUploadReaction,
            TranslationAsyncImportService translationAsyncImportService,
            TranslationAsyncImportHeartBeatManager translationAsyncImportHeartBeatManager) {
        this.serviceContextProvider = serviceContextProvider;
        this.synchronousTranslationUploadReaction = synchronousTranslationUploadReaction;
        this.translationAsyncImportService = translationAsyncImportService;
        this.translationAsyncImportHeartBeatManager = translationAsyncImportHeartBeatManager;
        // The fixed capacity of two bounds how many submitted imports can wait for a free thread.
        final BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(QUEUE_SIZE);
        MonitoredThreadPoolExecutor monitoredThreadPoolExecutor =
                new MonitoredThreadPoolExecutor(
                        CORE_THREAD_POOL_SIZE,
                        MAX_THREAD_POOL_SIZE,
                        THREAD_KEEP_ALIVE_MS,
                        TimeUnit.MILLISECONDS,
                        queue,
                        APPIAN_THREAD_FACTORY,
                        ASYNC_TRANSLATION_IMPORT_POOL_NAME);
        // Lets the two core threads also end after the 5,000 ms keep-alive, so an idle pool holds
        // no threads.
        monitoredThreadPoolExecutor.allowCoreThreadTimeOut(true);
        asyncImportThreadPool = monitoredThreadPoolExecutor;
    }

    @Override
    public String getKey() {
        return "asyncTranslationImport";
    }

    @Override
    public Supplier<Optional<String>> getDisplayNameSupplier(Locale locale) {
        return ContextDependentReactionFunction.super.getDisplayNameSupplier(locale);
    }

    @Override
    public Value activate(Value[] args, AppianScriptContext context) {
        // A null id makes the other overload generate a fresh UUID.
        return activate(args,null, context);
    }

    @Override
    public Value activate(Value[] args, String importUuid, AppianScriptContext context) {
        ServiceContext serviceContext = serviceContextProvider.get();
        String asyncImportId = null;
        Value importResult;
        try {
            // A caller-given id is reused as is; otherwise a new UUID becomes the id used for the
            // record, args[5] and the heartbeat registration.
            asyncImportId = importUuid != null ? importUuid : GenerateUuidFunction.generateUuid();
            importResult = executeAsyncImport(serviceContext, args, asyncImportId, context);
        } catch (AsyncTranslationImportException e) {
            // Reached when code ahead of executeAsyncImport's inner try throws this exception; the
            // reply carries the failure key and a message localized to the caller's locale.
            LOG.error(e.getLocalizedMessage(), e);
            synchronousTranslationUploadReaction.updateAsyncImport(importUuid, ERRORED, e.getLocalizedMessage());
            return returnErrorResults(asyncImportId, e, serviceContext.getLocale());
        } catch (Exception error) {
            // Catches failures from the steps before the inner try, such as a bad cast in
            // getAsyncParams, and turns them into an ASYNC_TRANSLATION_IMPORT_ERROR reply instead
            // of propagating them.
            String errorMessage = "An error occurred during the asynchronous import. importId=" + asyncImportId;
            LOG.error(errorMessage, error);
            synchronousTranslationUploadReaction.updateAsyncImport(importUuid, ERRORED, error.getLocalizedMessage());
            importResult =
                    returnError(AsyncTranslationImportException.TranslationImportFailure.ASYNC_TRANSLATION_IMPORT_ERROR, error.getLocalizedMessage());
        }
        return importResult;
    }

    /**
     * Needs args to hold at least six entries, since index 5 is written and indexes 1 and 4 are
     * read.
     */
    public Value executeAsyncImport(ServiceContext serviceContext, Value[] args, String importUuid, AppianScriptContext context)
            throws AsyncTranslationImportException {
        // Read on the request thread, before the work moves to a pool thread.
        String runAsUsername = getCurrentUserName(serviceContext);
        // The callable's lambda holds this same array, so the synchronous reaction later sees the
        // import id at index 5.
        args[5] = Type.STRING.valueOf(importUuid);
        AsyncTranslationImportCallable asyncTranslationImportCallable = createAsyncImportCallable(args, importUuid, context);
        Map<String, String> asyncParams = getAsyncParams(importUuid, args, context);
        try {
            // The import record is created before submission, so the task and the heartbeat always
            // refer to an id that is already stored.
            translationAsyncImportService.createAsyncImport(asyncParams);
            // If the pool cannot accept the task, submit throws, and the catch below marks the
            // stored record ERRORED.
            Future<Void> asyncImportTask =  submitCallable(runAsUsername, asyncTranslationImportCallable);
            // The Future is handed over so the heartbeat manager can follow the running task by
            // its import id.
            translationAsyncImportHeartBeatManager.register(importUuid, asyncImportTask);
            LOG.debug("The async import task '{}' was submitted.", asyncImportTask);
            // The import is only queued or started at this point; the caller gets the id to follow
            // it, not the import result.
            return getAsyncResponse(asyncTranslationImportCallable.getImportId());
        } catch (Exception error) {
            // Errors here are logged, marked ERRORED and returned as a dictionary, so activate's
            // own catches do not see them.
            LOG.error("Error While executing async import task {} : {}",importUuid,error);
            synchronousTranslationUploadReaction.updateAsyncImport(importUuid, ERRORED, error.getLocalizedMessage());
            return returnError(AsyncTranslationImportException.TranslationImportFailure.ASYNC_TRANSLATION_IMPORT_ERROR,error.getLocalizedMessage());
        }
    }

    public String getCurrentUserName(ServiceContext serviceContext) {
        // The identity name of the current service context is the user the task is submitted for.
        return serviceContext.getIdentity().getIdentity();
    }

    public Future<Void> submitCallable(String runAsUsername, AsyncTranslationImportCallable asyncTranslationImportCallable) {
        // Wraps the task in a SpringSecurityCallable with the caller's username before handing it
        // to the shared pool.
        return getThreadPool().submit(new SpringSecurityCallable<>(runAsUsername, asyncTranslationImportCallable));
    }

    AsyncTranslationImportCallable createAsyncImportCallable(
            Value[] args, String importUuid, AppianScriptContext context) {
        // Runs later on a pool thread: it calls the synchronous reaction with the shared args and
        // context and returns its result dictionary as JSON.
        AsyncTranslationImportCallable.SyncTranslationImportFunction syncTranslationImportFunction = () -> {
            Value<Dictionary> importResults = synchronousTranslationUploadReaction.activate(args, context);
            return importResults.toJson();
        };
        return new AsyncTranslationImportCallable(importUuid, syncTranslationImportFunction);
    }

    /**
     * Package-private accessor, so callers in this package reach the pool only through this
     * method.
     */
    ExecutorService getThreadPool() {
        return asyncImportThreadPool;
    }

    /**
     * Built when the task has been submitted; startTime is the current clock turned into a
     * platform timestamp.
     */
    public static Value getAsyncResponse(String asyncImportId) {
        return FluentDictionary.create()
                .put(SUCCESS_RETURN_VALUE, Type.BOOLEAN.valueOf(Constants.BOOLEAN_TRUE))
                .put(IS_ASYNC_RETURN_VALUE, Type.BOOLEAN.valueOf(Constants.BOOLEAN_TRUE))
                .put(ASYNC_IMPORT_ID_RETURN_VALUE, Type.STRING.valueOf(asyncImportId))
                .put(ASYNC_START_TIME_RETURN_VALUE, Type.TIMESTAMP.valueOf(Cast.toKTimestamp(System.currentTimeMillis())))
                .toValue();
    }

    private Value returnErrorResults(String importId, AsyncTranslationImportException e, Locale locale) {
        // The log line carries both the import id and the failure key, while the reply keeps only
        // the key and the localized message.
        String errorMessage = String.format("The file could not be imported. ImportId = %s, ImportFailure = %s",
                importId, e.getFailure().getKey());
        LOG.error(errorMessage,e);
        return returnError(e.getFailure(),e.getLocalizedMessage(locale));
    }

    /**
     * Common failure shape for every error path: success false, the failure's key and the message
     * as given.
     */
    static Value returnError(AsyncTranslationImportException.TranslationImportFailure failure, String message) {
        return FluentDictionary.create()
                .put(AsyncTranslationImportReaction.SUCCESS_RETURN_VALUE, Type.BOOLEAN.valueOf(Constants.BOOLEAN_FALSE))
                .put(AsyncTranslationImportReaction.FAILURE_TYPE_VALUE, Type.STRING.valueOf(failure.getKey()))
                .put(AsyncTranslationImportReaction.ERROR_MESSAGE, Type.STRING.valueOf(message))
                .toValue();
    }

    private Map<String, String> getAsyncParams(String importUuid, Value[] args, AppianScriptContext context){
        // Holds the three values createAsyncImport stores: the import id, the translation set id
        // and the file name.
        Map<String,String> map = new HashMap<>();
        map.put(TranslationAsyncImportService.AsyncTranslationImportParams.IMPORT_UUID.getParam(), importUuid);
        //TranslationSetUuid is passed in as the second argument
        map.put(TranslationAsyncImportService.AsyncTranslationImportParams.TS_SET_UUID.getParam(), (String) Type.STRING.cast(args[1],context.getSession()).getValue());
        //TranslationFileName is passed in as the fifth argument
        map.put(TranslationAsyncImportService.AsyncTranslationImportParams.FILE_NAME.getParam(), Type.STRING.cast(args[4],context.getSession()).getValue().toString());
        return map;
    }
}
