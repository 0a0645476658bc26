// Stand-in for the platform's translation Excel reader, for running this module outside it.
package com.torneno.translation.upload;

import com.torneno.core.Constants;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentDictionary;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class TranslationStringImportService {
  public static String[] allowedFileTypes = {"xls", "xlsx"};

  public enum ImportPreviewReturnKeywords {
    SUCCESS("success"), ERRORMESSAGE("errorMessage"), DATA("data"), IS_IMPORT_COMPLETED("isImportCompleted"),
    STRING_COUNT("stringCount");

    private final String value;

    ImportPreviewReturnKeywords(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    public static String[] getValueArray() {
      return Arrays.stream(values()).map(ImportPreviewReturnKeywords::getValue).toArray(String[]::new);
    }
  }

  public Dictionary getTranslationStringAsDictionary(File file, Locale locale, String setUuid, List<String> excludedHeaders) {
    return getTranslationStringAsDictionary(file, locale, setUuid, excludedHeaders, false);
  }

  /** Reads the first sheet: its first row holds the headers, each later non-blank row becomes header → cell text. */
  public Dictionary getTranslationStringAsDictionary(File file, Locale locale, String setUuid, List<String> excludedHeaders,
      boolean preview) {
    List<Variant> rows = new ArrayList<>();
    try (Workbook workbook = WorkbookFactory.create(file, null, true)) {
      Sheet sheet = workbook.getSheetAt(0);
      DataFormatter formatter = new DataFormatter(locale);
      FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
      Row headerRow = sheet.getRow(sheet.getFirstRowNum());
      for (int r = sheet.getFirstRowNum() + 1; headerRow != null && r <= sheet.getLastRowNum(); r++) {
        Row row = sheet.getRow(r);
        FluentDictionary values = FluentDictionary.create();
        boolean blank = true;
        for (int c = 0; c < headerRow.getLastCellNum(); c++) {
          String header = formatter.formatCellValue(headerRow.getCell(c)).trim();
          if (!header.isEmpty()) {
            String text = row == null ? "" : formatter.formatCellValue(row.getCell(c), evaluator);
            blank &= text.isBlank();
            values.put(header, Type.STRING.valueOf(text));
          }
        }
        if (!blank) {
          rows.add(new Variant(Type.DICTIONARY.valueOf(values.toDictionary())));
        }
      }
    } catch (Exception e) {
      return result(Constants.BOOLEAN_FALSE, "The file is not a readable Excel workbook.", null, 0);
    }
    return result(Constants.BOOLEAN_TRUE, "", Type.LIST_OF_VARIANT.valueOf(rows.toArray(new Variant[0])), rows.size());
  }

  private static Dictionary result(Integer success, String errorMessage, Value<Variant[]> data, int count) {
    return new Dictionary(ImportPreviewReturnKeywords.getValueArray(), new Value[] {Type.BOOLEAN.valueOf(success),
        Type.STRING.valueOf(errorMessage), data, Type.BOOLEAN.valueOf(Constants.BOOLEAN_FALSE), Type.INTEGER.valueOf(count)});
  }
}
