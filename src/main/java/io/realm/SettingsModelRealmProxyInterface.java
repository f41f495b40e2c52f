/*
 * Declares paired realmGet$ and realmSet$ accessors for five properties: name, hint, checked,
 * value and the int id.
 */
package io.realm;

public interface SettingsModelRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$hint();
    public void realmSet$hint(String value);
    public Boolean realmGet$checked();
    public void realmSet$checked(Boolean value);
    public String realmGet$value();
    public void realmSet$value(String value);
    public int realmGet$id();
    public void realmSet$id(int value);
}
