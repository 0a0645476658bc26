// Stand-in for the platform's portable type system, for running this module outside it.
package com.torneno.core.expr.portable;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.cdt.TranslationSetDtoConstants;
import com.torneno.core.expr.portable.cdt.TranslationStringDtoConstants;
import com.torneno.core.type.CoreTypeLong;
import com.torneno.suiteapi.common.paging.DataSubset;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public final class Type<T> implements Serializable {
  private static final long serialVersionUID = 1L;
  private static final String NS = "http://www.torneno.com/ae/types/2009";
  private static final Map<QName, Type<?>> BY_QNAME = new HashMap<>();
  private static final Map<Long, Type<?>> BY_ID = new HashMap<>();

  enum Kind { STRING, INTEGER, DECIMAL, BOOLEAN, DICTIONARY, LIST_OF_DICTIONARY, LIST_OF_VARIANT, LIST_OF_STRING, LIST, TIMESTAMP, NULL, RECORD }

  public static final Type<String> STRING = new Type<>(3L, new QName(NS, "Text"), Kind.STRING);
  public static final Type<Integer> INTEGER = new Type<>(1L, new QName(NS, "Number (Integer)"), Kind.INTEGER);
  public static final Type<Double> DECIMAL = new Type<>(2L, new QName(NS, "Number (Decimal)"), Kind.DECIMAL);
  public static final Type<Integer> BOOLEAN = new Type<>(4L, new QName(NS, "Boolean"), Kind.BOOLEAN);
  public static final Type<Dictionary> DICTIONARY = new Type<>(94L, new QName(NS, "Dictionary"), Kind.DICTIONARY);
  public static final Type<Dictionary> MAP = new Type<>(95L, new QName(NS, "Map"), Kind.DICTIONARY);
  public static final Type<Dictionary[]> LIST_OF_DICTIONARY = new Type<>(194L, new QName(NS, "List of Dictionary"), Kind.LIST_OF_DICTIONARY);
  public static final Type<Variant[]> LIST_OF_VARIANT = new Type<>(197L, new QName(NS, "List of Variant"), Kind.LIST_OF_VARIANT);
  public static final Type<String[]> LIST_OF_STRING = new Type<>(103L, new QName(NS, "List of Text"), Kind.LIST_OF_STRING);
  public static final Type<Integer> DOCUMENT = new Type<>(13L, new QName(NS, "Document"), Kind.INTEGER);
  public static final Type<Timestamp> TIMESTAMP = new Type<>(9L, new QName(NS, "Date and Time"), Kind.TIMESTAMP);
  public static final Type<Object> NULL = new Type<>(0L, new QName(NS, "Null"), Kind.NULL);
  public static final Type<Integer> TRANSLATION_SET_DESIGN_OBJECT =
      new Type<>(CoreTypeLong.TRANSLATION_SET_DESIGN_OBJECT, new QName(NS, "TranslationSet"), Kind.INTEGER);

  static {
    new Type<>(CoreTypeLong.TRANSLATION_STRING_DESIGN_OBJECT, new QName(NS, "TranslationString"), Kind.INTEGER);
    new Type<>(CoreTypeLong.TRANSLATION_VARIABLE_DESIGN_OBJECT, new QName(NS, "TranslationVariable"), Kind.INTEGER);
    new Type<>(98L, new QName(NS, "List"), Kind.LIST);
    new Type<Record>(200L, DataSubset.QNAME, Kind.RECORD, "startIndex", "batchSize", "sort", "totalCount", "data", "identifiers");
    new Type<Record>(201L, SortInfo.QNAME, Kind.RECORD, "field", "ascending");
    new Type<Record>(202L, PagingInfo.QNAME, Kind.RECORD, "startIndex", "batchSize", "sort");
    new Type<Record>(203L, TranslationStringDtoConstants.QNAME, Kind.RECORD, "id", "uuid", "description", "translatorNotes");
    new Type<Record>(204L, TranslationSetDtoConstants.QNAME, Kind.RECORD, "id", "uuid", "name", "defaultLocale", "enabledLocales");
  }

  private final Long typeId;
  private final QName qName;
  private final Kind kind;
  private final String[] fieldNames;

  private Type(Long typeId, QName qName, Kind kind, String... fieldNames) {
    this.typeId = typeId;
    this.qName = qName;
    this.kind = kind;
    this.fieldNames = fieldNames;
    BY_QNAME.put(qName, this);
    BY_ID.put(typeId, this);
  }

  @SuppressWarnings("unchecked")
  public static <X> Type<X> getType(QName qName) {
    return (Type<X>) BY_QNAME.get(qName);
  }

  @SuppressWarnings("unchecked")
  public static <X> Type<X> getType(Long typeId) {
    return (Type<X>) BY_ID.get(typeId);
  }

  public static Integer getBooleanValue(boolean value) {
    return value ? 1 : 0;
  }

  public QName getQName() {
    return qName;
  }

  public Long getTypeId() {
    return typeId;
  }

  public List<String> getFieldNames() {
    return Arrays.asList(fieldNames);
  }

  public Value<T> valueOf(T storage) {
    return new Value<>(this, storage);
  }

  public Value<T> nullValue() {
    return new Value<>(this, null);
  }

  public Value<T> cast(Value<?> value, Object session) {
    return new Value<>(this, castStorage(value, session));
  }

  @SuppressWarnings("unchecked")
  public T castStorage(Value<?> value, Object session) {
    Object storage = value == null ? null : value.getValue();
    return storage == null ? null : (T) convert(storage, value);
  }

  /** The type a plain Java object is stored as, for values built from record fields and list items. */
  static Type<?> forStorage(Object storage) {
    if (storage instanceof String) {
      return STRING;
    } else if (storage instanceof Number) {
      return INTEGER;
    } else if (storage instanceof Dictionary) {
      return DICTIONARY;
    } else if (storage instanceof Record) {
      return ((Record) storage).getType();
    } else if (storage instanceof Dictionary[]) {
      return LIST_OF_DICTIONARY;
    } else if (storage instanceof Variant[]) {
      return LIST_OF_VARIANT;
    } else if (storage instanceof String[]) {
      return LIST_OF_STRING;
    } else if (storage instanceof Timestamp) {
      return TIMESTAMP;
    } else if (storage instanceof Object[]) {
      return BY_ID.get(98L);
    }
    return NULL;
  }

  boolean isBoolean() {
    return kind == Kind.BOOLEAN;
  }

  boolean isRecord() {
    return kind == Kind.RECORD;
  }

  private Object convert(Object storage, Value<?> value) {
    switch (kind) {
      case STRING:
        return storage instanceof String ? storage : value.toString();
      case INTEGER:
        if (storage instanceof Boolean) {
          return (Boolean) storage ? 1 : 0;
        }
        return storage instanceof Number ? ((Number) storage).intValue() : Integer.valueOf(storage.toString().trim());
      case BOOLEAN:
        if (storage instanceof Number) {
          return ((Number) storage).intValue() != 0 ? 1 : 0;
        }
        return storage instanceof Boolean ? getBooleanValue((Boolean) storage) : getBooleanValue(Boolean.parseBoolean(storage.toString()));
      case DICTIONARY:
        return storage instanceof Record ? ((Record) storage).toDictionary() : (Dictionary) storage;
      case LIST_OF_DICTIONARY:
        return Arrays.stream(toArray(storage)).map(item -> DICTIONARY.castStorage(item, null)).toArray(Dictionary[]::new);
      case LIST_OF_VARIANT:
        return Arrays.stream(toArray(storage)).map(item -> new Variant(immutable(item))).toArray(Variant[]::new);
      case LIST_OF_STRING:
        return Arrays.stream(toArray(storage)).map(Value::toString).toArray(String[]::new);
      case RECORD:
        if (storage instanceof Dictionary) {
          Dictionary dictionary = (Dictionary) storage;
          return new Record(this, Arrays.stream(fieldNames)
              .map(name -> dictionary.get(name) == null ? null : dictionary.get(name).getValue()).toArray());
        }
        return (Record) storage;
      default:
        return storage;
    }
  }

  private static Value<?>[] toArray(Object storage) {
    if (!(storage instanceof Object[])) {
      return new Value<?>[] {Value.of(storage)};
    }
    return Arrays.stream((Object[]) storage)
        .map(Value::of)
        .toArray(Value<?>[]::new);
  }

  private static Value<?> immutable(Value<?> item) {
    if (item.getValue() instanceof Dictionary && !(item.getValue() instanceof ImmutableDictionary)) {
      Dictionary dictionary = (Dictionary) item.getValue();
      String[] keys = dictionary.getKeys();
      return DICTIONARY.valueOf(new ImmutableDictionary(keys, Arrays.stream(keys).map(dictionary::get).toArray(Value[]::new)));
    }
    return item;
  }

  @Override
  public String toString() {
    return qName.getLocalPart();
  }
}
