/*
 * A Realm model for one operator code: its texts, the number it targets, its flags and its type,
 * which decides what the grid does with it. Each stored value sits in a private field that only
 * the realmSet$ and realmGet$ accessors of CodeRealmProxyInterface touch. The public getters read
 * through realmGet$ rather than the fields, so any override of those accessors decides what
 * callers see.
 */
package telvalio.ideiasfactory.com.telvalio.model;

import io.realm.CodeRealmProxyInterface;
import io.realm.RealmObject;

/**
 * One operator code in the grid. Type 1 dials code, type 2 sends title to a number that the user
 * gives, type 3 sends title to number, and type 4 dials code with {number} filled in.
 */
public class Code extends RealmObject implements CodeRealmProxyInterface {

    /**
     * PhoneCaller.loadCodes reads this from the required "id" key, so a missing key makes the
     * whole load fail.
     */
    private int id;
    private String title;
    private String description;
    private String code;
    private String number;
    /**
     * def, favorite and order hold false, false and 0 when PhoneCaller.loadCodes finds no key for
     * them, while visible falls back to true.
     */
    private boolean def;
    private boolean visible;
    private boolean favorite;
    private int order;
    /**
     * Required in the JSON, like id. The grid shows a phone icon for 1 and 4 and a message icon
     * for every other value.
     */
    private int type;

    /**
     * Only type, title, description, code and number have public getters; the other fields are
     * reached through realmGet$ alone.
     */
    public int getType() {
        return realmGet$type();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getDescription() {
        return realmGet$description();
    }

    public String getCode() {
        return realmGet$code();
    }

    public String getNumber() {
        return realmGet$number();
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int value) {
        this.id = value;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String value) {
        this.title = value;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public void realmSet$description(String value) {
        this.description = value;
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public void realmSet$code(String value) {
        this.code = value;
    }

    @Override
    public String realmGet$number() {
        return number;
    }

    @Override
    public void realmSet$number(String value) {
        this.number = value;
    }

    @Override
    public boolean realmGet$def() {
        return def;
    }

    @Override
    public void realmSet$def(boolean value) {
        this.def = value;
    }

    @Override
    public boolean realmGet$visible() {
        return visible;
    }

    @Override
    public void realmSet$visible(boolean value) {
        this.visible = value;
    }

    @Override
    public boolean realmGet$favorite() {
        return favorite;
    }

    @Override
    public void realmSet$favorite(boolean value) {
        this.favorite = value;
    }

    @Override
    public int realmGet$order() {
        return order;
    }

    @Override
    public void realmSet$order(int value) {
        this.order = value;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(int value) {
        this.type = value;
    }
}
