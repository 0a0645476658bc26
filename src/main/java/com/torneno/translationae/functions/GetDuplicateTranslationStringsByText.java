/*
 * Looks up the translation strings in one translation set whose text duplicates the given text,
 * and returns them as a DataSubset value. eval converts the paging argument and asks the
 * translation string service for matching rows. includeDependentsCount then appends a dependents
 * count to each row, and eval turns each row into a dictionary and column 0 into the identifier
 * list. The propertyStrings and properties lists are built once in eval and passed to the helpers,
 * and their order is the column order that every helper uses to read rows.
 */
package com.torneno.translationae.functions;

import com.torneno.common.persistence.PropertiesSubset;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentDictionary;
import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.rdbms.PropertiesSubsetData;
import com.torneno.suiteapi.common.paging.DataSubset;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.translation.persistence.TranslationStringProperty;
import com.torneno.translation.persistence.TranslationStringService;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GetDuplicateTranslationStringsByText extends Function {

    private static final long serialVersionUID = 1L;
    public static final Id FN_ID = new Id(Domain.SYS, "getDuplicateTranslationStringsByText");

    /**
     * The order fixes argument positions: translatedText at 0, translationSetId at 1, pagingInfo
     * at 2 and the optional translationStringUuid at 3, so the check in eval accepts three or four
     * arguments.
     */
    private static final String[] KEYWORDS = {"translatedText", "translationSetId", "pagingInfo", "translationStringUuid"};

    private final transient TranslationStringService translationStringService;
    private final transient DesignObjectSearchService designObjectSearchService;

    public GetDuplicateTranslationStringsByText(TranslationStringService translationStringService, DesignObjectSearchService designObjectSearchService) {
        this.translationStringService = translationStringService;
        this.designObjectSearchService = designObjectSearchService;
        setKeywords(KEYWORDS);
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
        check(value, KEYWORDS.length - 1, KEYWORDS.length);
        String translatedText = (String)Type.STRING.cast(value[0], context.getSession()).getValue();
        Long translationSetId = value[1].getRuntimeValue().longValue();
        PagingInfo originalPagingInfo = getPagingInfo(value[2]);
        // When the fourth argument is absent, an empty string is passed to the service as the
        // UUID.
        String translationStringUuid = value.length > 3 ? (String)Type.STRING.cast(value[3], context.getSession()).getValue() : "";

        // This order must match the column order of the rows the service returns, because
        // getDataAsVariant reads each row by position, column 0 is taken as the ID for
        // identifiers, and includeDependentsCount finds the UUID column by its index here (1).
        List<String> propertyStrings = new ArrayList<>();
        propertyStrings.add(TranslationStringProperty.ID.getPropertyName());
        propertyStrings.add(TranslationStringProperty.UUID.getPropertyName());
        propertyStrings.add(TranslationStringProperty.DESCRIPTION.getPropertyName());
        propertyStrings.add(TranslationStringProperty.TRANSLATOR_NOTES.getPropertyName());
        propertyStrings.add(TranslationStringProperty.PRIMARY_TEXT.getPropertyName());

        // The enum list is kept beside the name list because includeDependentsCount appends
        // DEPENDENTS to both, which keeps them the same length and order.
        List<TranslationStringProperty> properties = propertyStrings.stream()
            .map(TranslationStringProperty::getPropertyFromPropertyName)
            .collect(Collectors.toList());

        Type dataSubsetType = Type.getType(DataSubset.QNAME);

        // With no set id, an empty result is returned without calling either service: the caller's
        // start index, batch size and sort are echoed with a total of 0 and empty data and
        // identifier arrays.
        if (translationSetId == null) {
            PropertiesSubsetData emptySubset = new PropertiesSubset.PropertiesSubsetBuilder(originalPagingInfo, propertyStrings)
                .addToResults(new ArrayList<>())
                .addToTotalCount(0)
                .build();

            // Field order follows DataSubset: start index, batch size, sort, total count, data,
            // identifiers.
            com.torneno.core.data.Record result = new com.torneno.core.data.Record(dataSubsetType, new Object[] {
                originalPagingInfo.getStartIndex(),
                originalPagingInfo.getBatchSize(),
                getRecordSortInfo(originalPagingInfo.getSort()),
                emptySubset.getTotalCount(),
                new Variant[0],
                new Variant[0]
            });
            return dataSubsetType.valueOf(result);
        }

        PropertiesSubsetData propertiesSubset =  translationStringService.getDuplicateTranslationStringsByTextAndSetId(
            translatedText, translationSetId, translationStringUuid);

        // After this call both lists end with DEPENDENTS and each row has one more column, which
        // getDataAsVariant reads as the sixth value.
        propertiesSubset = includeDependentsCount(propertiesSubset, propertyStrings, properties, originalPagingInfo);
        Variant[] data = getDataAsVariant(propertiesSubset, properties);
        // Each ID in column 0 is a Long narrowed to an int, so identifiers line up one for one
        // with the data entries.
        Variant[] identifiers = propertiesSubset.getColumnValuesByIndex(0).stream()
                .map(id -> new Variant(Type.INTEGER.valueOf(((Long) id).intValue())))
                .toArray(Variant[]::new);

        // Only the start index and batch size are echoed from the paging info; the rows are not
        // sliced here, and the total is the row count set by includeDependentsCount.
        com.torneno.core.data.Record result = new com.torneno.core.data.Record(dataSubsetType, new Object[] {
            originalPagingInfo.getStartIndex(),
            originalPagingInfo.getBatchSize(),
            getRecordSortInfo(originalPagingInfo.getSort()),
            propertiesSubset.getTotalCount(),
            data,
            identifiers
        });

        return dataSubsetType.valueOf(result);
    }

    /**
     * Copies the start index and batch size from the script paging value and maps every sort entry
     * through transformSortInfo.
     */
    private static PagingInfo getPagingInfo(Value value) {
        com.torneno.type.cdt.value.PagingInfo valuePagingInfo = new com.torneno.type.cdt.value.PagingInfo(value);
        return new PagingInfo(
            valuePagingInfo.getStartIndex(),
            valuePagingInfo.getBatchSize(),
            valuePagingInfo.getSort().stream()
                .map(GetDuplicateTranslationStringsByText::transformSortInfo)
                .collect(Collectors.toList())
        );
    }

    private static SortInfo transformSortInfo(com.torneno.type.cdt.value.SortInfo sortInfo) {
        return new SortInfo(sortInfo.getField(), sortInfo.isAscending());
    }

    /**
     * A null list gives null and null entries are skipped, so the array can be shorter than the
     * list; for example [byName ascending, null] gives one record holding the field and boolean
     * true.
     */
    private static com.torneno.core.data.Record[] getRecordSortInfo(List<SortInfo> sortInfos) {
        com.torneno.core.data.Record[] recordSortInfo = null;
        if (null != sortInfos) {
            List<com.torneno.core.data.Record> recordSortInfos = Lists.newArrayListWithCapacity(sortInfos.size());
            for (SortInfo sortInfo : sortInfos) {
                if (null != sortInfo) {
                    recordSortInfos.add(
                        new com.torneno.core.data.Record(Type.getType(SortInfo.QNAME), new Object[] { sortInfo.getField(), Type.getBooleanValue(sortInfo.isAscending())
                        }));
                }
            }
            recordSortInfo = recordSortInfos.toArray(new com.torneno.core.data.Record[recordSortInfos.size()]);
        }
        return recordSortInfo;
    }

    /**
     * rowPointer advances for every property, even ones the switch ignores, so the i-th property
     * reads the i-th column. For example, the row [7L, "u1", "d", "n", "Hello", 3L] gives a
     * dictionary with ID 7, the four strings, and dependents 3.
     */
    private static Variant[] getDataAsVariant(PropertiesSubsetData propertiesSubset, List<TranslationStringProperty> properties) {
        Variant[] data = new Variant[propertiesSubset.getResults().size()];
        for (int i = 0; i < propertiesSubset.getResults().size(); i++) {
            Object[] resultRow = propertiesSubset.getResults().get(i);
            FluentDictionary fluentDictionary = new FluentDictionary();
            int rowPointer = 0;
            for (TranslationStringProperty property : properties) {
                switch (property) {
                    case ID:
                    case DEPENDENTS:
                        fluentDictionary.put(property.getPropertyName(), Type.INTEGER.valueOf(((Long) resultRow[rowPointer]).intValue()));
                        break;
                    case UUID:
                    case PRIMARY_TEXT:
                    case DESCRIPTION:
                    case TRANSLATOR_NOTES:
                        fluentDictionary.put(property.getPropertyName(), Type.STRING.valueOf(((String) resultRow[rowPointer])));
                        break;
                    default:
                        break;
                }
                rowPointer++;
            }
            data[i] = new Variant(fluentDictionary.toValue());
        }
        return data;
    }

    /**
     * Appends DEPENDENTS to the caller's lists, then sends one batch count request for all row
     * UUIDs typed as translation string design objects; repeated UUIDs collapse in the set.
     */
    private PropertiesSubsetData includeDependentsCount(PropertiesSubsetData propertiesSubset, List<String> propertyStrings, List<TranslationStringProperty> properties, PagingInfo pagingInfo) {
        propertyStrings.add(TranslationStringProperty.DEPENDENTS.getPropertyName());
        properties.add(TranslationStringProperty.DEPENDENTS);

        int uuidIndex = propertyStrings.indexOf(TranslationStringProperty.UUID.getPropertyName());

        List<String> stringUuids = propertiesSubset.getColumnValuesByIndex(uuidIndex);
        Map<TypedUuid, Long> typeUuidDependentsCount = designObjectSearchService.getCountOfDependents(
                stringUuids.stream().map(uuid -> new TypedUuid(IaType.TRANSLATION_STRING_DESIGN_OBJECT, uuid)).collect(Collectors.toSet())
        );

        // Each row is copied and the count found under an equal TypedUuid is appended, so [7L,
        // "u1", ...] becomes [7L, "u1", ..., 3L] when u1 has three dependents.
        List<Object[]> modifiedResult = propertiesSubset.getResults().stream().map(result -> {
            List<Object> resultList = new ArrayList<>();
            resultList.addAll(List.of(result));
            String stringUuid = resultList.get(uuidIndex).toString();
            TypedUuid stringTypeUuid = new TypedUuid(IaType.TRANSLATION_STRING_DESIGN_OBJECT, stringUuid);
            resultList.add(typeUuidDependentsCount.get(stringTypeUuid));
            return resultList.toArray(new Object[0]);
        }).collect(Collectors.toList());

        // The total count becomes the number of rows, replacing the service's own total.
        return new PropertiesSubset.PropertiesSubsetBuilder(pagingInfo, propertyStrings)
                .addToResults(modifiedResult)
                .addToTotalCount(modifiedResult.size())
                .build();
    }
}
