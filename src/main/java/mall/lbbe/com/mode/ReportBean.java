/*
 * Wraps a list of Report rows with a total count, a message and a status code. Each Report holds
 * one sampler record: an int samplerId, a separate samplerNo string, the person's userName, sex
 * and phone, a relation string and a reportUrl. ReportBean itself does not implement Serializable,
 * so Java serialization applies to single Report rows and not to the whole wrapper. As in the
 * other list holders, rows is kept by reference and total is stored apart from its size.
 */
package mall.lbbe.com.mode;

import java.io.Serializable;
import java.util.List;

public class ReportBean {

    private int total;
    private String msg;
    private int code;
    /**
     * Report is static, so rows can be built with new ReportBean.Report(...) without a ReportBean
     * instance.
     */
    private List<Report> rows;

    /**
     * The argument order is total, msg, code, rows.
     */
    public ReportBean(int total, String msg, int code, List<Report> rows) {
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

    public List<Report> getRows() {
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

    public void setRows(List<Report> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Report is a static nested class: it holds no reference to a ReportBean, so it serializes on
     * its own.
     */
    public static class Report implements Serializable {

        /**
         * samplerId is an int and samplerNo is a String; they are separate fields, and nothing
         * here keeps them consistent.
         */
        private int samplerId;
        private String phone;
        /**
         * relation is a free-text String, not a RelationBean.Relation, so no link between the two
         * types is enforced.
         */
        private String relation;
        private String reportUrl;
        private String samplerNo;
        private String userName;
        private String sex;

        /**
         * samplerId is the only int; the six Strings that follow are phone, relation, reportUrl,
         * samplerNo, userName and sex, and any two of them can be swapped without a compile error.
         */
        public Report(int samplerId, String phone, String relation, String reportUrl, String samplerNo, String userName, String sex) {
            this.samplerId = samplerId;
            this.phone = phone;
            this.relation = relation;
            this.reportUrl = reportUrl;
            this.samplerNo = samplerNo;
            this.userName = userName;
            this.sex = sex;
        }

        public String getPhone() {
            return phone;
        }

        public String getRelation() {
            return relation;
        }

        public String getReportUrl() {
            return reportUrl;
        }

        public int getSamplerId() {
            return samplerId;
        }

        public String getSamplerNo() {
            return samplerNo;
        }

        public String getSex() {
            return sex;
        }

        public String getUserName() {
            return userName;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public void setReportUrl(String reportUrl) {
            this.reportUrl = reportUrl;
        }

        public void setSamplerId(int samplerId) {
            this.samplerId = samplerId;
        }

        public void setSamplerNo(String samplerNo) {
            this.samplerNo = samplerNo;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
