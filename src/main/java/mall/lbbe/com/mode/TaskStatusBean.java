/*
 * Wraps a TaskStatus payload of two flags, sign and share, with a message and a status code.
 * TaskStatus is a non-static inner class, so it keeps a reference to its TaskStatusBean and is
 * built as outer.new TaskStatus(...).
 */
package mall.lbbe.com.mode;

public class TaskStatusBean {
    private String msg;
    private int code;
    private TaskStatus data;

    public TaskStatusBean(String msg, int code, TaskStatus data) {
        this.msg = msg;
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public TaskStatus getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(TaskStatus data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public class TaskStatus {
        private boolean sign;
        private boolean share;

        /**
         * The first argument is sign and the second is share; both are booleans, so swapping them
         * compiles.
         */
        public TaskStatus(boolean sign, boolean share) {
            this.sign = sign;
            this.share = share;
        }

        public boolean isShare() {
            return share;
        }

        public boolean isSign() {
            return sign;
        }

        public void setShare(boolean share) {
            this.share = share;
        }

        public void setSign(boolean sign) {
            this.sign = sign;
        }
    }
}
