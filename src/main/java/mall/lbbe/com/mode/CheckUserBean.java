/*
 * Pairs a status code and message with a CheckBean payload holding two flags, isReceive and
 * isNewUser. CheckBean is a non-static inner class, so a payload can only be built through an
 * enclosing CheckUserBean instance, as outer.new CheckBean(...).
 */
package mall.lbbe.com.mode;

public class CheckUserBean {
    private String msg;
    private int code;
    private CheckBean data;

    public CheckUserBean(String msg, int code, CheckBean data) {
        this.msg = msg;
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public CheckBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(CheckBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public class CheckBean {
        private boolean isReceive;
        private boolean isNewUser;

        /**
         * Both arguments are booleans in the order isReceive, isNewUser, so swapping them still
         * compiles.
         */
        public CheckBean(boolean isReceive, boolean isNewUser) {
            this.isReceive = isReceive;
            this.isNewUser = isNewUser;
        }

        /**
         * The accessors drop the "is" from the field names, so the JavaBeans property names are
         * newUser and receive, not isNewUser and isReceive.
         */
        public boolean isNewUser() {
            return isNewUser;
        }

        public boolean isReceive() {
            return isReceive;
        }

        public void setNewUser(boolean newUser) {
            isNewUser = newUser;
        }

        public void setReceive(boolean receive) {
            isReceive = receive;
        }
    }
}
