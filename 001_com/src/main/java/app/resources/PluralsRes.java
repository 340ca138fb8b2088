/*
 * Holds plurals resource ids as non-final static int fields.
 */
package app.resources;

/**
 * Resource identifiers.
 */
public abstract class PluralsRes {
  public static int pluralFiles = 2131756087;
  public static int pluralItems = 2131756088;
}
