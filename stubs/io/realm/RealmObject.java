/* Stand-in for Realm's model base class (see Realm.java in this folder): models are stored serialized. */
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {
}
