// Stand-in for the platform's function documentation reader, for running this module outside it.
package com.torneno.exprdesigner;

import com.torneno.core.data.parsemodel.ParseModelNodeSubtype;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Reads function-documentation.txt: "domain!name: parameter, ..." with * = translatable, a trailing ... = repeats. */
public final class ExpressionDocumentationReader {
  private static final ExpressionDocumentationReader INSTANCE = new ExpressionDocumentationReader();

  private final Map<Id, String[]> parameters = new HashMap<>();
  private final Map<Id, Set<String>> translatable = new HashMap<>();
  private final Set<Id> repeatingLast = new HashSet<>();

  private ExpressionDocumentationReader() {
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(
        getClass().getResourceAsStream("function-documentation.txt"), StandardCharsets.UTF_8))) {
      reader.lines().filter(line -> !line.isBlank() && !line.startsWith("#")).forEach(this::readLine);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private void readLine(String line) {
    String[] function = line.split(":", 2);
    String[] domainAndName = function[0].trim().split("!");
    Id id = new Id(Domain.forPrefix(domainAndName[0]), domainAndName[1]);
    String[] names = function[1].trim().split("\\s*,\\s*");
    if (names[names.length - 1].endsWith("...")) {
      repeatingLast.add(id);
    }
    for (int i = 0; i < names.length; i++) {
      names[i] = names[i].replace("...", "");
      if (names[i].endsWith("*")) {
        names[i] = names[i].substring(0, names[i].length() - 1);
        translatable.computeIfAbsent(id, key -> new HashSet<>()).add(names[i]);
      }
    }
    parameters.put(id, names);
  }

  public static ExpressionDocumentationReader getExpressionDocumentationReader() {
    return INSTANCE;
  }

  public boolean functionHasTranslatableParameters(Domain domain, String name) {
    return translatable.containsKey(new Id(domain, name));
  }

  public boolean isTranslatableParameter(ParseModelNodeSubtype subtype, Domain domain, String name, String input) {
    return translatable.getOrDefault(new Id(domain, name), Set.of()).contains(input);
  }

  /** The documented parameter names, or null for an undocumented function. */
  public String[] getParameterNames(Domain domain, String name) {
    String[] names = parameters.get(new Id(domain, name));
    return names == null ? null : names.clone();
  }

  public boolean isLastParameterRepeating(Domain domain, String name) {
    return repeatingLast.contains(new Id(domain, name));
  }
}
