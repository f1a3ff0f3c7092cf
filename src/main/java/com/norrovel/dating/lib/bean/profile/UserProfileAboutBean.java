/*
 * Holds two String fields of a profile's about section with plain accessors and no checks; a field
 * stays null until it is set.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileAboutBean implements Serializable {
    private String match_gender;
    private String relationship_status;

    public String getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(String match_gender) {
        this.match_gender = match_gender;
    }

    public String getRelationship_status() {
        return relationship_status;
    }

    public void setRelationship_status(String relationship_status) {
        this.relationship_status = relationship_status;
    }
}
