/*
 * Reply that lists family members as rows. Every member field, including the ids, is kept as text,
 * and the fields are read through getters only.
 */
package mall.lbbe.com.mode;

import java.util.List;

public class FamilyBean {
    private List<Family> rows;

    public List<Family> getRows() {
        return rows;
    }

    /**
     * Every field is a String, because the dialogs send them on in a Map<String, String>.
     */
    public class Family {
        private String avatar;
        private String familyId;
        private String nickName;
        private String relation;
        private String sex;
        private String userId;

        public String getAvatar() {
            return avatar;
        }

        public String getFamilyId() {
            return familyId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRelation() {
            return relation;
        }

        public String getSex() {
            return sex;
        }

        public String getUserId() {
            return userId;
        }
    }
}
