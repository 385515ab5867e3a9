/*
 * Declares a matching realmGet$ and realmSet$ accessor for each of ten fields of one stored
 * record, so callers in the io.realm package can read and write every field through this
 * interface.
 */
package io.realm;

public interface CodeRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$code();
    public void realmSet$code(String value);
    /**
     * Although named number, this field is a String, while order and type are ints.
     */
    public String realmGet$number();
    public void realmSet$number(String value);
    public boolean realmGet$def();
    public void realmSet$def(boolean value);
    public boolean realmGet$visible();
    public void realmSet$visible(boolean value);
    public boolean realmGet$favorite();
    public void realmSet$favorite(boolean value);
    public int realmGet$order();
    public void realmSet$order(int value);
    public int realmGet$type();
    public void realmSet$type(int value);
}
