/*
 * Wraps a list of Relation rows with a total count, a message and a status code. Each Relation
 * records a relation id, a user id, a name and a creation date string. RelationBean itself does
 * not implement Serializable, so Java serialization of the wrapper throws
 * NotSerializableException, while single Relation rows can be serialized.
 */
package mall.lbbe.com.mode;

import java.io.Serializable;
import java.util.List;

public class RelationBean {
    private int total;
    private String msg;
    private int code;
    /**
     * rows is kept as the reference passed in, and total is not tied to its size.
     */
    private List<Relation> rows;

    /**
     * The argument order is total, msg, code, rows.
     */
    public RelationBean(int total, String msg, int code, List<Relation> rows) {
        this.total = total;
        this.msg = msg;
        this.code = code;
        this.rows = rows;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Relation> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRows(List<Relation> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Relation is a static nested class: it holds no reference to a RelationBean, so it
     * serializes on its own.
     */
    public static class Relation implements Serializable {
        /**
         * createDate is text; no date parsing or format check happens here.
         */
        private String createDate;
        private String name;
        private int relationId;
        private int userId;

        /**
         * The two Strings come first, then relationId and userId, which are both ints, so swapping
         * those two compiles.
         */
        public Relation(String createDate, String name, int relationId, int userId) {
            this.createDate = createDate;
            this.name = name;
            this.relationId = relationId;
            this.userId = userId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getName() {
            return name;
        }

        public int getRelationId() {
            return relationId;
        }

        public int getUserId() {
            return userId;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRelationId(int relationId) {
            this.relationId = relationId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
