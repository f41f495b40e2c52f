/*
 * Realm entity for one user setting, stored as a row keyed by id with a name, a string value, a
 * display hint and a checked flag. Singleton seeds ids 0 to 4 and hands out detached copies for
 * editing.
 */
package com.sytafen.angelcamera;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class SettingsModel extends RealmObject {
    /**
     * copyToRealmOrUpdate matches rows on this id, so saving a model whose id already exists
     * replaces that row.
     */
    @PrimaryKey
    int id;
    String name;
    String value;
    String hint;
    /**
     * Boxed Boolean, so a row can hold null here as well as true or false.
     */
    Boolean checked;

    /**
     * Realm needs a public no-argument constructor to build instances when it reads rows.
     */
    public SettingsModel() {

    }

    public SettingsModel(int id, String name, String value, String hint, Boolean checked) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.hint = hint;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
}
