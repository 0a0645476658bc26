// Stand-in for the platform's translation variable entity, for running this module outside it.
package com.torneno.translation.persistence;

public class TranslationStringVariable {
  private Long id;
  private String uuid;
  private String name;

  public Long getId() {
    return id;
  }

  void setId(Long id) {
    this.id = id;
  }

  public String getUuid() {
    return uuid;
  }

  void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
