/*
 * Value object pairing a field name with a map of extra properties keyed by class, with equality
 * and hashing built from both parts. The of factory gives a descriptor whose property map is empty
 * and immutable.
 */
package app.schema;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
  public final String name;
  public final Map<Class<?>, Object> properties;

  public static FieldDescriptor of(String name) {
    return new FieldDescriptor(name, Collections.emptyMap());
  }

  public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // instanceof also rejects null.
    if (!(o instanceof FieldDescriptor)) return false;
    FieldDescriptor that = (FieldDescriptor) o;
    return name.equals(that.name) && properties.equals(that.properties);
  }

  @Override
  public int hashCode() {
    // Uses both parts, matching equals; equal names with different property maps usually hash
    // differently.
    return name.hashCode() * 31 + properties.hashCode();
  }

  @Override
  public String toString() {
    // Prints only the property values, so two descriptors can look alike here while their class
    // keys differ.
    return new StringBuilder("FieldDescriptor{")
        .append("name=")
        .append(name)
        .append(", ")
        .append("properties=")
        .append(properties.values())
        .append("}")
        .toString();
  }
}
