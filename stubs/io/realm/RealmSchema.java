/* Stand-in for Realm's schema (see Realm.java in this folder); the stand-in's files keep no schema to edit. */
package io.realm;

public class RealmSchema {
}
